/*
 * Sends a latitude and longitude, passed as strings, through QuizApi.saveUserPosition on a
 * background thread. The response, which may be null, goes to the callback on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Saves the user's position on the server off the main thread.
 */
public class LocationSaveTask extends AsyncTask<Void, Void, BaseJsonResponse> {
    private static final String TAG = LocationSaveTask.class.getSimpleName();

    private final LocationSaveCallback callback;
    private final Context context;

    private final String latitude;
    private final String longitude;

    public LocationSaveTask(final LocationSaveCallback callback, final Context context, final String latitude, final String longitude) {
        this.callback = callback;
        this.context = context;

        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected BaseJsonResponse doInBackground(Void... params) {
        return QuizApi.saveUserPosition(context, latitude, longitude);
    }

    @Override
    protected void onPostExecute(final BaseJsonResponse result) {
        // The callback gets the response as it is, null included, so it must handle a missing
        // reply itself.
        callback.onLocationSaved(result);
    }
}
