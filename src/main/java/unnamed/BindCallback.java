/*
 * Receives BindTask's bind response, possibly null, on the main thread.
 */
package unnamed;

public interface BindCallback {
    void onResult(BaseJsonResponse result);
}
