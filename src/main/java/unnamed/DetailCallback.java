/*
 * Receives DetailTask's detail response, or a notice that the task was cancelled.
 */
package unnamed;

public interface DetailCallback {
    void onResult(DetailResponse result);

    void onCanceled();
}
