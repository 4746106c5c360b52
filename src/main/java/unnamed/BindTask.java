/*
 * Sends a bind request for the current user on a background thread and passes the response to the
 * callback on the main thread. Any non-null response whose status is not 200 also clears the
 * stored session through UserPrefs.logout.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class BindTask extends AsyncTask<Void, Void, BaseJsonResponse> {
    private static final String TAG = BindTask.class.getSimpleName();

    private final BindCallback callback;
    private final Context context;

    public BindTask(final BindCallback callback, final Context context) {
        this.callback = callback;
        this.context = context;
    }

    protected BaseJsonResponse runBind(Void... params) {
        BaseJsonResponse _response = QuizApi.bindUser(this.context);

        // A null response skips both logging and logout and reaches the callback as null.
        if (_response != null) {
            if (_response.statusCode != 200) {
                Log.i(TAG, "[doInBackground] bind failed" + _response.errorMessage);
                UserPrefs.logout(this.context);
            } else {
                Log.i(TAG, "[doInBackground] bind ok");
            }
        }
        return _response;
    }

    protected void deliverResult(final BaseJsonResponse result) {
        callback.onResult(result);
    }

    @Override
    protected BaseJsonResponse doInBackground(Void... params) {
        return runBind(params);
    }

    @Override
    protected void onPostExecute(final BaseJsonResponse result) {
        deliverResult(result);
    }
}
