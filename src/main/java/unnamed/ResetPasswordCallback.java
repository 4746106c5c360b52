/*
 * ResetPasswordTask hands QuizApi.resetPassword's result to this unchanged, from onPostExecute.
 */
package unnamed;

/**
 * Called on the main thread with the resetPassword response, which may be null.
 */
public interface ResetPasswordCallback {
    void onTaskResult(BaseJsonResponse rawResult);
}
