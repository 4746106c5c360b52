/*
 * Callback that RegisterTask uses to report the result of saving the push token.
 */
package unnamed;

/**
 * Called on the main thread with the savePushToken response, which may be null.
 */
public interface PushCallback {
    void onResult(BaseJsonResponse result);
}
