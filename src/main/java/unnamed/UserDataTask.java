/*
 * Loads one page of users near a given position on a background thread and passes the list
 * unchanged to the callback on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.util.List;

public class UserDataTask extends AsyncTask<Void, Void, List<UserData>> {
    private static final String TAG = UserDataTask.class.getSimpleName();

    private final UserDataCallback callback;
    private final Context context;

    /**
     * Coordinates and paging values are kept as strings and passed to QuizApi.getUserNearby
     * without parsing or checks.
     */
    private final String latitude;
    private final String longitude;
    private final String index;
    private final String items;

    public UserDataTask(final UserDataCallback callback, final Context context, final String latitude, final String longitude, final String index, final String items) {
        this.callback = callback;
        this.context = context;

        this.latitude = latitude;
        this.longitude = longitude;
        this.index = index;
        this.items = items;
    }

    protected List<UserData> loadRankedUsers(Void... params) {
        return QuizApi.getUserNearby(context, latitude, longitude, index, items);
    }

    protected void deliverUsers(final List<UserData> result) {
        // The callback is called without a null check, so callers must pass one.
        callback.onResult(result);
    }

    @Override
    protected List<UserData> doInBackground(Void... params) {
        return loadRankedUsers(params);
    }

    @Override
    protected void onPostExecute(final List<UserData> result) {
        deliverUsers(result);
    }
}
