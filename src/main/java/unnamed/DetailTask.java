/*
 * Fetches one item's detail on a background thread by id, type and provider, logs the outcome, and
 * passes the response unchanged to the callback on the main thread. The callback may be null, and
 * then both results and cancellation are dropped.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class DetailTask extends AsyncTask<Void, Void, DetailResponse> {
    private static final String TAG = DetailTask.class.getSimpleName();

    private final DetailCallback callback;
    private final Context context;

    private final String itemId;
    private final String itemType;
    private final String providerId;

    public DetailTask(final DetailCallback callback, final Context context, final String itemId, final String itemType, final String providerId) {
        this.callback = callback;
        this.context = context;

        this.itemId = itemId;
        this.itemType = itemType;
        this.providerId = providerId;
    }

    protected DetailResponse loadDetail(Void... params) {
        DetailResponse _response = QuizApi.getDetail(context, itemId, itemType, providerId);

        // Null and non-200 responses are only logged; this method never changes stored session
        // state.
        if (_response == null) {
            Log.w(TAG, "[doInBackground] is null");
        } else {
            if (_response.statusCode != 200) {
                Log.w(TAG, "[doInBackground] getDetail failed - " + _response.errorMessage);
            } else {
                Log.d(TAG, "[doInBackground] getDetail was successful - " + _response.detail);
            }
        }

        return _response;
    }

    protected void deliverDetail(final DetailResponse result) {
        // A null callback is allowed, so delivery is skipped instead of failing.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected DetailResponse doInBackground(Void... params) {
        return loadDetail(params);
    }

    @Override
    protected void onCancelled() {
        if (callback != null) this.callback.onCanceled();
    }

    @Override
    protected void onPostExecute(final DetailResponse result) {
        deliverDetail(result);
    }
}
