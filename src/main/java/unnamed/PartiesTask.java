/*
 * Loads the parties through QuizApi.getParties on a background thread, passing the index and items
 * strings through unchanged. The list, which may be null, goes to the callback on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import gov.melvitra.at.ichbinwaehlerisch.api.models.PartyData;

import java.util.List;

/**
 * Loads the parties off the main thread.
 */
public class PartiesTask extends AsyncTask<Void, Void, List<PartyData>> {
    private static final String TAG = PartiesTask.class.getSimpleName();

    private final PartiesCallback callback;
    private final Context context;

    private final String index;
    private final String items;

    public PartiesTask(final PartiesCallback callback, final Context context, final String index, final String items) {
        this.callback = callback;
        this.context = context;

        this.index = index;
        this.items = items;
    }

    @Override
    protected List<PartyData> doInBackground(Void... params) {
        return QuizApi.getParties(context, index, items);
    }

    @Override
    protected void onPostExecute(final List<PartyData> result) {
        // The list reaches the callback exactly as returned, so a null list is passed on too.
        callback.onPartiesLoaded(result);
    }
}
