/*
 * Receives LoginTask's registration response, possibly null, on the main thread.
 */
package unnamed;

public interface LoginCallback {
    void onResult(BaseJsonResponse result);
}
