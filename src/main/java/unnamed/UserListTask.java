package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.util.List;

/**
 * Loads the friends of the given user off the main thread. The list from getFriends goes to the
 * callback, which must not be null, on the main thread.
 */
public class UserListTask extends AsyncTask<Void, Void, List<UserData>> {
    private static final String TAG = UserListTask.class.getSimpleName();

    private final UserListCallback callback;
    private final Context context;

    private final String userId;
    private final String authToken;

    public UserListTask(final UserListCallback callback, final Context context, final String userId, final String authToken) {
        this.callback = callback;
        this.context = context;

        this.userId = userId;
        this.authToken = authToken;
    }

    protected List<UserData> loadUsers(Void... params) {
        return QuizApi.getFriends(context, userId, authToken);
    }

    protected void deliverUsers(final List<UserData> result) {
        callback.onResult(result);
    }

    @Override
    protected List<UserData> doInBackground(Void... params) {
        return loadUsers(params);
    }

    @Override
    protected void onPostExecute(final List<UserData> result) {
        deliverUsers(result);
    }
}
