/*
 * Callback that receives the result of LocationSaveTask.
 */
package unnamed;

/**
 * Called on the main thread with the saveUserPosition response, which may be null.
 */
public interface LocationSaveCallback {
    void onLocationSaved(BaseJsonResponse response);
}
