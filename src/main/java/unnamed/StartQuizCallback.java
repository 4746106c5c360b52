/*
 * StartQuizTask passes QuizApi.startQuiz's reply here unchanged, from onPostExecute.
 */
package unnamed;

/**
 * Called on the main thread with the startQuiz response, which may be null.
 */
public interface StartQuizCallback {
    void onStartGame(BaseJsonResponse response);
}
