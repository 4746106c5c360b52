/*
 * Loads one page of notifications, selected by index and items, on a background thread and passes
 * QuizApi's list unchanged to the callback on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import gov.melvitra.at.ichbinwaehlerisch.api.models.NotificationData;

import java.util.List;

public class NotificationsTask extends AsyncTask<Void, Void, List<NotificationData>> {
    private static final String TAG = NotificationsTask.class.getSimpleName();

    private final NotificationsCallback callback;
    private final Context context;

    private final String index;
    private final String items;

    public NotificationsTask(final NotificationsCallback callback, final Context context, final String index, final String items) {
        // The log runs when the task is constructed, not when it executes, so a task that is never
        // started still logs.
        Log.d(TAG, "Loading notifications " + index);

        this.callback = callback;
        this.context = context;

        this.index = index;
        this.items = items;
    }

    protected List<NotificationData> loadNotifications(Void... params) {
        return QuizApi.getNotifications(context, index, items);
    }

    protected void deliverNotifications(final List<NotificationData> result) {
        // The callback is invoked directly, so it must be supplied.
        callback.onResult(result);
    }

    @Override
    protected List<NotificationData> doInBackground(Void... params) {
        return loadNotifications(params);
    }

    @Override
    protected void onPostExecute(final List<NotificationData> result) {
        deliverNotifications(result);
    }
}
