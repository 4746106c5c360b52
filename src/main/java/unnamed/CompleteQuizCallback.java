/*
 * Receives the outcome of CompleteQuizTask: the parsed quiz status and the status code of the
 * response.
 */
package unnamed;

import gov.melvitra.at.ichbinwaehlerisch.api.models.QuizStatusData;

/**
 * Called on the main thread with the quiz status (null when the server sent none) and the status
 * code of the response.
 */
public interface CompleteQuizCallback {
    void onSaveGame(QuizStatusData quizStatusData, int status);
}
