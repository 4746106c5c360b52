/*
 * Registers a user with email, username, a transformed password and an image string on a
 * background thread. It updates the stored session from the response and passes the response to
 * the callback on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class LoginTask extends AsyncTask<Void, Void, BaseJsonResponse> {
    private static final String TAG = LoginTask.class.getSimpleName();

    private final LoginCallback callback;
    private final Context context;

    private final String email;
    private final String username;
    private final String securePassword;
    private final String imageBase64;

    public LoginTask(final LoginCallback callback, final Context context, final String email, final String username, String unsecurePassword, final String imageBase64) {
        this.callback = callback;
        this.context = context;

        this.username = username;
        // Only the result of Sha256Hasher.sha256Hex is kept for the request.
        this.securePassword = Sha256Hasher.sha256Hex(unsecurePassword);
        this.email = email;
        this.imageBase64 = imageBase64;
    }

    /**
     * The checks run in this order. A null response is returned untouched. A response that is not
     * a DetailResponse, or a DetailResponse whose isSuccess() is false, clears the session only
     * when errorMessage is non-null and the status is not 200. A successful DetailResponse with
     * any other status clears it. Only a successful DetailResponse with status 200 is saved.
     */
    protected BaseJsonResponse runLogin(Void... params) {
        BaseJsonResponse _response = QuizApi.registerUser(context, email, username, securePassword, imageBase64);

        if (_response != null) {
            if (!(_response instanceof DetailResponse)) {
                Log.w(TAG, "[doInBackground] login failed: cannot cast response");

                // For example, a response that is not a DetailResponse and has status 200 keeps
                // the existing session even with an errorMessage set.
                if (_response.errorMessage != null && _response.statusCode != 200) {
                    UserPrefs.logout(context);
                }
            } else if (!_response.isSuccess()) {
                Log.i(TAG, "[doInBackground] response.success() is false");

                if (_response.errorMessage != null && _response.statusCode != 200) {
                    UserPrefs.logout(context);
                }
            } else if (_response.statusCode != 200) {
                UserPrefs.logout(context);
                Log.i(TAG, "[doInBackground] login failed " + _response.errorMessage);
            } else {
                UserPrefs.saveLoginResponse(context, _response);

                Log.i(TAG, "[doInBackground] logged in");
            }
        }

        return _response;
    }

    protected void deliverResult(final BaseJsonResponse result) {
        callback.onResult(result);
    }

    @Override
    protected BaseJsonResponse doInBackground(Void... params) {
        return runLogin(params);
    }

    @Override
    protected void onPostExecute(final BaseJsonResponse result) {
        deliverResult(result);
    }
}
