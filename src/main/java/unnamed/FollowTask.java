/*
 * Toggles following of one target on a background thread. It sends the request opposite to the
 * current state, logs the outcome, and passes the response unchanged to the callback on the main
 * thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class FollowTask extends AsyncTask<Void, Void, BaseJsonResponse> {
    private static final String TAG = FollowTask.class.getSimpleName();

    private final FollowCallback callback;
    private final Context context;

    private final String targetId;
    /**
     * Holds the state before the request: true means the user already follows the target, so the
     * task unfollows.
     */
    private final boolean following;

    public FollowTask(final FollowCallback callback, final Context context, final String targetId, final boolean following) {
        this.callback = callback;
        this.context = context;

        this.targetId = targetId;
        this.following = following;
    }

    protected BaseJsonResponse runFollowRequest(Void... params) {
        BaseJsonResponse _response;

        // For example, following=false sends QuizApi.follow and following=true sends
        // QuizApi.unfollow for the same targetId.
        if (!following) {
            _response = QuizApi.follow(context, targetId);
        } else {
            _response = QuizApi.unfollow(context, targetId);
        }

        // Null or non-200 responses are only logged; no stored state changes here.
        if (_response != null) {
            if (_response.statusCode != 200) {
                Log.w(TAG, "[doInBackground] follow/unfollow failed - " + _response.errorMessage);
            } else {
                Log.w(TAG, "[doInBackground] follow/unfollow was successful");
            }
        } else {
            Log.w(TAG, "[doInBackground] follow/unfollow failed - respoonse is null ");
        }

        return _response;
    }

    protected void deliverResult(final BaseJsonResponse result) {
        callback.onResult(result);
    }

    @Override
    protected BaseJsonResponse doInBackground(Void... params) {
        return runFollowRequest(params);
    }

    @Override
    protected void onPostExecute(final BaseJsonResponse result) {
        deliverResult(result);
    }
}
