/*
 * Posts a quiz's answers through QuizApi.saveQuiz on a background thread. It turns the detail
 * object of the reply into QuizStatusData and passes it, with the status code, to the callback on
 * the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import gov.melvitra.at.ichbinwaehlerisch.api.models.QuizAnswerData;
import gov.melvitra.at.ichbinwaehlerisch.api.models.QuizStatusData;

/**
 * Sends the answers of a quiz off the main thread. The detail of the response is read as
 * QuizStatusData; a null response gives status 0.
 */
public class CompleteQuizTask extends AsyncTask<Void, Void, BaseJsonResponse> {
    private static final String TAG = CompleteQuizTask.class.getSimpleName();

    private final CompleteQuizCallback callback;
    private final Context context;

    private final String quizId;
    private final QuizAnswerData answers;

    public CompleteQuizTask(final CompleteQuizCallback callback, final Context context, final String quizId, final QuizAnswerData answers) {
        this.callback = callback;
        this.context = context;

        this.quizId = quizId;
        this.answers = answers;
    }

    @Override
    protected BaseJsonResponse doInBackground(Void... params) {
        return QuizApi.saveQuiz(context, quizId, answers);
    }

    @Override
    protected void onPostExecute(final BaseJsonResponse result) {
        QuizStatusData status = null;
        // Only a DetailResponse carries a detail; any other response type, or a null result, gives
        // a null status.
        if (result instanceof DetailResponse && ((DetailResponse) result).detail != null) {
            Gson gson = new Gson();
            // The detail has no fixed type here, so it is written back to JSON and read again as
            // QuizStatusData.
            status = gson.fromJson(gson.toJson(((DetailResponse) result).detail), QuizStatusData.class);
        } else {
            Log.w(TAG, "[onPostExecute] no quiz status " + result);
        }
        // A status of 0 means there was no response at all.
        callback.onSaveGame(status, result != null ? result.statusCode : 0);
    }
}
