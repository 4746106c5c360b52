/*
 * Runs a token login on a background thread with a username and a transformed password, updates
 * the stored session from the response, and hands the response to the callback on the main thread.
 * The constructor transforms the password, doInBackground calls runAutoLogin, and onPostExecute
 * calls deliverResult.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class AutoLoginTask extends AsyncTask<Void, Void, BaseJsonResponse> {
    private static final String TAG = AutoLoginTask.class.getSimpleName();

    private final AutoLoginCallback callback;
    private final Context context;

    private final String securePassword;
    private final String userName;

    public AutoLoginTask(final AutoLoginCallback callback, final String username, final String unsecurePassword, final Context context) {
        this.callback = callback;
        this.context = context;

        // Only the value from Sha256Hasher.sha256Hex is kept; the plain password is not stored in
        // the task.
        this.securePassword = Sha256Hasher.sha256Hex(unsecurePassword);
        this.userName = username;
    }

    /**
     * Session rules: a response whose isSuccess() is false clears the session unless its status is
     * 200. A successful response that is not a DetailResponse clears it only when errorMessage is
     * non-empty. A DetailResponse with any status other than 200 clears it. Only a successful
     * DetailResponse with status 200 is saved. The response is returned in every case.
     */
    protected BaseJsonResponse runAutoLogin(Void... params) {
        BaseJsonResponse _response = QuizApi.authToken(context, userName, securePassword, ApiClient.getDeviceId(context));

        if (!_response.isSuccess()) {
            Log.i(TAG, "[doInBackground] response.success() is false");

            if (_response.statusCode != 200) {
                UserPrefs.logout(context);
            }
        } else if (!(_response instanceof DetailResponse)) {
            Log.w(TAG, "[doInBackground] login failed: cannot cast response");

            if (!_response.errorMessage.isEmpty()) {
                UserPrefs.logout(context);
            }
        }
        else if (_response.statusCode != 200)  {
            UserPrefs.logout(context);
        } else {
            UserPrefs.saveLoginResponse(context, _response);
            Log.i(TAG, "[doInBackground] logged in");
        }

        return _response;
    }

    protected void deliverResult(final BaseJsonResponse result) {
        callback.onResult(result);
    }

    @Override
    protected BaseJsonResponse doInBackground(Void... params) {
        return runAutoLogin(params);
    }

    @Override
    protected void onPostExecute(final BaseJsonResponse result) {
        deliverResult(result);
    }
}
