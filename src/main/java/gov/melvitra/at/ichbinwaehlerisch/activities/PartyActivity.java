/*
 * Loads party data with PartiesTask and shows it in a list, with a button below that opens an
 * election information page in WebViewActivity. The list stays invisible behind a progress bar
 * until onPartiesLoaded arrives and shows it. Without network, the task is never started: only the
 * progress bar is hidden, and the list stays invisible.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.PartyData;

import java.util.List;

import unnamed.AppUtils;
import unnamed.PartiesCallback;
import unnamed.PartiesTask;
import unnamed.PartyAdapter;

public class PartyActivity extends AppCompatActivity implements PartiesCallback {

    private static final String TAG = PartyActivity.class.getSimpleName();
    private RecyclerView partiesList;
    private ProgressBar progressBar;
    private PartyAdapter partiesAdapter;

    /**
     * Passes a fixed page address and the election background drawable under the "url" and
     * "background" extra keys. These are the same keys ParticipationActivity reads from its own
     * intent.
     */
    private void openElectionInfo(final View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "http://www.client.example/fileadmin/files/scripts/Landtagswahl/index.html");
        intent.putExtra("background", R.drawable.election_background);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onPartiesLoaded(List<PartyData> result) {
        // Results that arrive while the activity is finishing are dropped without touching the
        // views.
        if (isFinishing()) {
            Log.i(TAG, "[onPartiesLoaded] Activity is isFinishing");
        } else {
            progressBar.setVisibility(View.GONE);
            // The list is shown even for a null result, and it then stays empty.
            partiesList.setVisibility(View.VISIBLE);
            if (result != null) {
                partiesAdapter.addParties(result);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_list);
        AppUtils.setupBackNavigation(true, this);

        partiesList = (RecyclerView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        partiesAdapter = new PartyAdapter(this, getSupportFragmentManager());
        partiesList.setLayoutManager(new LinearLayoutManager(this));
        // Hidden until onPartiesLoaded runs, so the progress bar is shown alone while loading.
        partiesList.setVisibility(View.INVISIBLE);
        partiesList.setAdapter(partiesAdapter);

        Button nextButton = (Button) findViewById(R.id.button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openElectionInfo(view);
            }
        });
        if (AppUtils.isNetworkAvailable(this)) {
            // executeParallel runs the task on the thread-pool executor rather than the serial
            // one, so it does not wait behind other AsyncTasks.
            AsyncTaskCompat.executeParallel(new PartiesTask(this, getApplicationContext(), null, null));
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
