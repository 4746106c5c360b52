/*
 * Loads the highscore list for a week on a background thread and passes the list to the callback
 * on the main thread. A cache held in a static field is shared by every task in the process.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;

import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.util.List;

public class HighscoreTask extends AsyncTask<Void, Void, List<UserData>> {
    private static final String TAG = HighscoreTask.class.getSimpleName();
    /**
     * Holds up to 10 week lists and evicts the least recently used one; a null week is stored
     * under the key "null".
     */
    private static final LruCache<String, List<UserData>> CACHE = new LruCache<String, List<UserData>>(10);

    private final HighscoreCallback callback;
    private final Context context;

    private final String week;
    private boolean forceRefresh;

    public HighscoreTask(final HighscoreCallback callback, final Context context, final String week, final boolean forceRefresh) {
        this.callback = callback;
        this.context = context;

        this.week = week;
        this.forceRefresh = forceRefresh;
    }

    protected List<UserData> loadHighscore(Void... args) {

        // forceRefresh drops the cached entry first, so the lookup below misses and the list is
        // fetched again.
        if (forceRefresh) {
            Log.d(TAG, "Removing cached highscore");
            CACHE.remove(week == null ? "null" : week);
        }

        List<UserData> _result = CACHE.get(week == null ? "null" : week);
        // A missing or empty cached list counts as a miss. Network results are cached only when
        // non-empty, so an empty or null result is fetched again on the next call.
        if (_result == null || _result.size() == 0) {
            Log.d(TAG, "Loading highscore from network");

            _result = QuizApi.getHighscoreList(context, week);
            if (_result != null && _result.size() != 0) {
                CACHE.put(week == null ? "null" : week, _result);
            }
        } else {
            Log.d(TAG, "Using cached highscore");
        }

        return _result;
    }

    protected final void deliverHighscore(final List<UserData> result) {
        callback.onResult(result);
    }

    @Override
    protected List<UserData> doInBackground(Void... args) {
        return loadHighscore(args);
    }

    @Override
    protected void onPostExecute(List<UserData> result) {
        deliverHighscore(result);
    }
}
