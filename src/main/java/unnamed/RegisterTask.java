/*
 * Sends this device's udid and push token through QuizApi.savePushToken on a background thread.
 * The response, which may be null, goes to the PushCallback on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Sends the push token of this device to the server off the main thread.
 */
public class RegisterTask extends AsyncTask<Void, Void, BaseJsonResponse> {
    private static final String TAG = RegisterTask.class.getSimpleName();

    private final PushCallback callback;
    private final Context context;

    private final String udid;
    private final String token;

    public RegisterTask(final PushCallback callback, final Context context, final String udid, final String token) {
        this.callback = callback;
        this.context = context;

        this.udid = udid;
        this.token = token;
    }

    @Override
    protected BaseJsonResponse doInBackground(Void... params) {
        return QuizApi.savePushToken(context, udid, token);
    }

    @Override
    protected void onPostExecute(final BaseJsonResponse result) {
        // There is no retry; a failed or null response reaches the callback unchanged.
        callback.onResult(result);
    }
}
