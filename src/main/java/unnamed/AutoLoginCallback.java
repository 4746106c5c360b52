/*
 * Receives AutoLoginTask's authentication response on the main thread once the request finishes.
 */
package unnamed;

public interface AutoLoginCallback {
    void onResult(BaseJsonResponse result);
}
