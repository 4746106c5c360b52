/*
 * Loads one page of friends, chosen by index and items, on a background thread and passes
 * QuizApi's list unchanged to the callback on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.util.List;

public class UserListTask extends AsyncTask<Void, Void, List<UserData>> {
    private static final String TAG = UserListTask.class.getSimpleName();

    private final UserListCallback callback;
    private final Context context;

    /**
     * Paging values are passed as strings to QuizApi.getFriends without parsing.
     */
    private final String index;
    private final String items;

    public UserListTask(final UserListCallback callback, final Context context, final String index, final String items) {
        this.callback = callback;
        this.context = context;

        this.index = index;
        this.items = items;
    }

    protected List<UserData> loadUsers(Void... params) {
        return QuizApi.getFriends(context, index, items);
    }

    protected void deliverUsers(final List<UserData> result) {
        // The callback must be non-null, as it is invoked directly.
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
