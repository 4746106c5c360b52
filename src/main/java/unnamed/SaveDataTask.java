/*
 * Carries one QuizApi.saveUserDetails call off the main thread. The four strings are fixed at
 * construction and sent in the order name, address, telephone, birthday. The response then goes
 * unchanged to SaveDataCallback on the main thread. An AsyncTask instance runs once, so each new
 * save needs a new task.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Sends the participation data of the user off the main thread.
 */
public class SaveDataTask extends AsyncTask<Void, Void, BaseJsonResponse> {
    private static final String TAG = SaveDataTask.class.getSimpleName();

    private final SaveDataCallback callback;
    private final Context context;

    private final String name;
    private final String address;
    private final String telephone;
    private final String birthday;

    public SaveDataTask(final SaveDataCallback callback, final Context context, final String name, final String address, final String telephone, final String birthday) {
        this.callback = callback;
        this.context = context;

        this.name = name;
        this.address = address;
        this.telephone = telephone;
        this.birthday = birthday;
    }

    @Override
    protected BaseJsonResponse doInBackground(Void... params) {
        return QuizApi.saveUserDetails(context, name, address, telephone, birthday);
    }

    @Override
    protected void onPostExecute(final BaseJsonResponse result) {
        callback.onTaskResult(result);
    }
}
