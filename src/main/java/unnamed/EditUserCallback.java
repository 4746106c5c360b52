/*
 * Receives EditUserTask's edit response on the main thread after the request finishes.
 */
package unnamed;

public interface EditUserCallback {
    void onResult(BaseJsonResponse result);
}
