/*
 * Performs QuizApi.startQuiz off the main thread with the quiz id, opponent and random value
 * captured at construction. It then passes the response, which may be null, to
 * StartQuizCallback.onStartGame on the main thread. The task keeps no state beyond these fields,
 * so the callback alone decides what a failed or empty reply means.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Starts a quiz on the server off the main thread and hands the response to the callback.
 */
public class StartQuizTask extends AsyncTask<Void, Void, BaseJsonResponse> {
    private static final String TAG = StartQuizTask.class.getSimpleName();

    private final StartQuizCallback callback;
    private final Context context;

    private final String quizId;
    private final String opponent;
    private final int random;

    public StartQuizTask(final StartQuizCallback callback, final Context context, final String quizId, final String opponent, final int random) {
        this.callback = callback;
        this.context = context;

        this.quizId = quizId;
        this.opponent = opponent;
        this.random = random;
    }

    @Override
    protected BaseJsonResponse doInBackground(Void... params) {
        return QuizApi.startQuiz(context, quizId, opponent, random);
    }

    @Override
    protected void onPostExecute(final BaseJsonResponse result) {
        callback.onStartGame(result);
    }
}
