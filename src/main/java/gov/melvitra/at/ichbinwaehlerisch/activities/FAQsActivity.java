/*
 * Lists FAQ entries in a RecyclerView. A FaqTask loads them in the background, and the activity,
 * as the FaqCallback, receives the list in onResult. A progress bar shows while loading and is
 * hidden in onResult, or at once when there is no network. The back key navigates up to the parent
 * activity, rebuilding the parent's back stack when the parent belongs to another task.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.FAQData;

import java.util.List;

import unnamed.AppUtils;
import unnamed.FaqAdapter;
import unnamed.FaqCallback;
import unnamed.FaqTask;

public class FAQsActivity extends AppCompatActivity implements FaqCallback {

    private static final String TAG = FAQsActivity.class.getSimpleName();

    /**
     * Created in onCreate before the task starts, so onResult can fill it.
     */
    private FaqAdapter adapter;
    private ProgressBar progressBar;

    @Override
    public void onResult(List<FAQData> data) {
        // The result can arrive after the user has left; then the views are not touched.
        if (isFinishing()) {
            Log.i(TAG, "[onFAQsLoaded] Activity is isFinishing");
            return;
        }

        progressBar.setVisibility(View.GONE);

        // With null data the spinner is still hidden, and the adapter keeps whatever items it had.
        if (data != null)
            adapter.setItems(data);
    }

    @Override
    public void onBackPressed(){
        Intent upIntent = NavUtils.getParentActivityIntent(this);

        if (NavUtils.shouldUpRecreateTask(this, upIntent))
            TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(upIntent)
                    .startActivities();
        else
            NavUtils.navigateUpFromSameTask(this);

        // super.onBackPressed then finishes this activity after the up navigation.
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs_list);
        AppUtils.setupBackNavigation(true, this);

        RecyclerView listView = (RecyclerView) findViewById(R.id.listView);

        adapter = new FaqAdapter(this, getSupportFragmentManager());
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // When the network is available, the activity itself is passed to FaqTask, which
        // executeParallel runs on AsyncTask's thread pool instead of the serial executor.
        progressBar.setVisibility(View.VISIBLE);

        // Without a network no task starts and the spinner is hidden.
        if (AppUtils.isNetworkAvailable(this))
            AsyncTaskCompat.executeParallel(new FaqTask(this, getApplicationContext(), null, null));
        else
            progressBar.setVisibility(View.GONE);
    }
}
