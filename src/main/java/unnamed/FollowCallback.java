/*
 * Receives FollowTask's follow or unfollow response, possibly null, on the main thread.
 */
package unnamed;

public interface FollowCallback {
    void onResult(BaseJsonResponse result);
}
