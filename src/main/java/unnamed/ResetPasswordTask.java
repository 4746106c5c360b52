/*
 * Wraps one QuizApi.resetPassword call in an AsyncTask. The constructor stores the callback,
 * context and address, doInBackground makes the call on a worker thread, and onPostExecute passes
 * whatever came back, null included, straight to the callback on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Asks the server off the main thread to reset the password of the given e-mail address.
 */
public class ResetPasswordTask extends AsyncTask<Void, Void, BaseJsonResponse> {
    private static final String TAG = ResetPasswordTask.class.getSimpleName();

    private final ResetPasswordCallback callback;
    private final Context context;

    private final String mail;

    public ResetPasswordTask(final ResetPasswordCallback callback, final String mail, final Context context) {
        this.callback = callback;
        this.context = context;

        this.mail = mail;
    }

    @Override
    protected BaseJsonResponse doInBackground(Void... params) {
        return QuizApi.resetPassword(context, mail);
    }

    @Override
    protected void onPostExecute(final BaseJsonResponse result) {
        callback.onTaskResult(result);
    }
}
