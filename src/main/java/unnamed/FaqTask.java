package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import gov.melvitra.at.ichbinwaehlerisch.api.models.FAQData;

import java.util.List;

/**
 * Loads FAQs for the given paging index and items off the main thread. Whatever getFAQs returns goes
 * to the callback on the main thread, and the callback must not be null.
 */
public class FaqTask extends AsyncTask<Void, Void, List<FAQData>> {
    private static final String TAG = FaqTask.class.getSimpleName();

    private final FaqCallback callback;
    private final Context context;

    private final String index;
    private final String items;

    public FaqTask(final FaqCallback callback, final Context context, final String index, final String items) {
        this.callback = callback;
        this.context = context;

        this.index = index;
        this.items = items;
    }

    protected List<FAQData> loadFaqs(Void... params) {
        return QuizApi.getFAQs(context, index, items);
    }

    protected void deliverFaqs(final List<FAQData> result) {
        callback.onResult(result);
    }

    @Override
    protected List<FAQData> doInBackground(Void... params) {
        return loadFaqs(params);
    }

    @Override
    protected void onPostExecute(final List<FAQData> result) {
        deliverFaqs(result);
    }
}
