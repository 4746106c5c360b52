/*
 * Runs QuizApi.getUsers on a worker thread with the name filter and the paging values index and
 * items, all passed exactly as the strings were given. It delivers the returned list to
 * UserSearchCallback.onUsersLoaded on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.util.List;

/**
 * Searches users by name off the main thread, one page at a time.
 */
public class UserSearchTask extends AsyncTask<Void, Void, List<UserData>> {
    private static final String TAG = UserSearchTask.class.getSimpleName();

    private final UserSearchCallback callback;
    private final Context context;

    private final String filter;
    private final String index;
    private final String items;

    public UserSearchTask(final UserSearchCallback callback, final Context context, final String filter, final String index, final String items) {
        this.callback = callback;
        this.context = context;

        this.filter = filter;
        this.index = index;
        this.items = items;
    }

    @Override
    protected List<UserData> doInBackground(Void... params) {
        return QuizApi.getUsers(context, filter, index, items);
    }

    @Override
    protected void onPostExecute(final List<UserData> result) {
        // The list is passed on unchecked, so the callback must cope with a null or empty result.
        callback.onUsersLoaded(result);
    }
}
