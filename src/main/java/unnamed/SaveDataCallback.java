/*
 * SaveDataTask passes QuizApi.saveUserDetails' reply here unchanged, from onPostExecute.
 */
package unnamed;

/**
 * Called on the main thread with the saveUserDetails response, which may be null.
 */
public interface SaveDataCallback {
    void onTaskResult(BaseJsonResponse rawResult);
}
