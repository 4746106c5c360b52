/*
 * Submits edited user data with a transformed password on a background thread. It saves the
 * returned user data when the edit succeeds and passes the response to the callback on the main
 * thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import gov.melvitra.at.ichbinwaehlerisch.api.models.EditUserData;

public class EditUserTask extends AsyncTask<Void, Void, BaseJsonResponse> {
    private static final String TAG = EditUserTask.class.getSimpleName();

    private final EditUserCallback callback;
    private final Context context;
    private final String securePassword;

    private final EditUserData userData;

    public EditUserTask(final EditUserCallback callback, final Context context, final String unsecurePassword, final EditUserData userData) {
        this.callback = callback;
        this.context = context;

        // The password is replaced by the result of Sha256Hasher.sha256Hex before the request is
        // built.
        this.securePassword = Sha256Hasher.sha256Hex(unsecurePassword);
        this.userData = userData;
    }

    /**
     * A null response is only logged. A non-null response is saved through
     * UserPrefs.saveLoginResponse only when isSuccess() holds and the status is 200. Other
     * outcomes are logged and never clear the session. saveLoginResponse itself stores nothing
     * unless the response is a DetailResponse with a detail.
     */
    protected BaseJsonResponse runEdit(Void... params) {
        BaseJsonResponse _response = QuizApi.editUser(this.context, securePassword, userData);

        if (!(_response instanceof BaseJsonResponse)) {
            Log.w(TAG, "[doInBackground] edit failed: cannot cast response");
        }
        else if (_response != null) {
            if (!_response.isSuccess()) {
                Log.i(TAG, "[doInBackground] response.success() is false");
            } else if (_response.statusCode != 200) {
                Log.i(TAG, "[doInBackground] login failed " + _response.errorMessage);
            } else {
                UserPrefs.saveLoginResponse(this.context, _response);
                Log.i(TAG, "[doInBackground] edit ok");
            }
        }
        return _response;
    }

    protected void deliverResult(final BaseJsonResponse result) {
        callback.onResult(result);
    }

    @Override
    protected BaseJsonResponse doInBackground(Void... params) {
        return runEdit(params);
    }

    @Override
    protected void onPostExecute(final BaseJsonResponse result) {
        deliverResult(result);
    }
}
