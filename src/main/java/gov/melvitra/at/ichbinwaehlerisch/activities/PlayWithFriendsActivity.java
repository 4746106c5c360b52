package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.util.List;

import unnamed.AppUtils;
import unnamed.LoadMoreCallback;
import unnamed.LoadMorePaginator;
import unnamed.OneShotFlag;
import unnamed.UserListAdapter;
import unnamed.UserListCallback;
import unnamed.UserListTask;
import unnamed.UserPrefs;

/**
 * Lists the users to play with, 30 per request, and uses the adapter's item count as the offset of
 * the next request. Shows emptyView (with the invite button) when nothing is listed and the device
 * is offline or nothing comes back.
 */
public class PlayWithFriendsActivity extends AppCompatActivity implements LoadMoreCallback, UserListCallback {
    private static final String TAG = PlayWithFriendsActivity.class.getSimpleName();

    // the view to show the data
    private RecyclerView recyclerView;
    // base adapter
    private UserListAdapter adapter;
    // loading flag
    private boolean loading;

    @Override
    public void onLoadMore(int page) {
        // Only one request runs at a time. The flag is set when a task starts and cleared in
        // onResult, so extra scroll events while loading are dropped.
        if (!loading) {
            // The offset is the number of items already listed; after two full pages of 30 the
            // next request asks for offset "60", size "30".
            int itemCount = adapter.getItemCount();
            if (AppUtils.isNetworkAvailable(this)) {
                new UserListTask(this, getApplicationContext(), String.valueOf(itemCount), "30").execute();
                loading = true;
            } else if (adapter.isEmpty() && (searchButton != null) && (emptyView != null)) {
                // Offline with nothing listed; friends already listed stay.
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResult(List<UserData> users) {
        // A result can arrive after the activity started finishing; returning here keeps it from
        // touching views.
        if (isFinishing()) {
            Log.i(TAG, "[onFriendsLoaded] Activity is isFinishing");
            return;
        }
        // set loading flag
        loading = false;
        // The spinner hides for every result, whether users came back or not.
        progressBar.setVisibility(View.GONE);

        // A null list is handled like an empty result: the empty view is shown instead of the
        // list, unless friends are already listed.
        if (users != null) {
            adapter.addUsers(users);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A successful response can still leave the adapter empty (first page with no users);
            // the empty view then replaces the list.
            if (adapter.isEmpty() && (searchButton != null) && (emptyView != null)) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        } else if (adapter.isEmpty() && (searchButton != null) && (emptyView != null)) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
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
        setContentView(R.layout.activity_play_with_friends);

        AppUtils.setupBackNavigation(true, this);

        recyclerView = (RecyclerView) findViewById(R.id.listView);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Visible until the first result arrives or the device turns out to be offline.
        progressBar.setVisibility(View.VISIBLE);

        // use a LoadMorePaginator to detect scrolling
        LoadMorePaginator loadMorePaginator = new LoadMorePaginator(recyclerView);
        // sets the listener for adapter
        loadMorePaginator.setLoadMoreListener(this);

        // base adapter
        adapter = new UserListAdapter(this);

        // sets adapter for the view
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Starts false so onStart can issue the first request.
        loading = false;

        emptyView = (LinearLayout) findViewById(R.id.emptyview);
        searchButton = (Button) findViewById(R.id.search_for_friends);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // "challenge" is the shared-element name for the transition into
                // SearchUserActivity.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(PlayWithFriendsActivity.this, view, "challenge");
                Intent i = new Intent(view.getContext(), SearchUserActivity.class);
                // sets default query for SearchUserActivity
                i.putExtra("search", "");
                Bundle bundle = options.toBundle();
                ActivityCompat.startActivity(PlayWithFriendsActivity.this, i, bundle);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // The invite button sits inside emptyView, so it is only reachable while no users are
        // listed.
        inviteButton = (Button) emptyView.findViewById(R.id.invite_button);
        inviteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clicks by a user who is not logged in do nothing.
                if (UserPrefs.isUserLoggedIn(getApplicationContext())) {
                    final Intent intent = AppUtils.createInviteIntent(getApplicationContext(), "http://www.app-vendor.example/landing");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // With && the pending flag is not consumed while a request is in flight, so it stays set
        // for a later resume.
        super.onResume();
        // reload the list if the follow state of a user was changed meanwhile
        if (!loading && OneShotFlag.consumePending()) {
            // The list is cleared first so the item count read next, and with it the offset,
            // starts over instead of appending to the old rows.
            adapter.clear();
            // get itemCount as offset
            int itemCount = adapter.getItemCount();
            new UserListTask(this, getApplicationContext(), String.valueOf(itemCount), "30").execute();
            loading = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetches only when the list is empty, so returning from another screen keeps the rows
        // already loaded.
        if (adapter.isEmpty()) {
            // fetch items for the list
            // get itemCount as offset
            int itemCount = adapter.getItemCount();
            if (AppUtils.isNetworkAvailable(this)) {
                new UserListTask(this, getApplicationContext(), String.valueOf(itemCount), "30").execute();
                loading = true;
            } else if ((searchButton != null) && (emptyView != null)) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private Button searchButton;
    private LinearLayout emptyView;
    private ProgressBar progressBar;
    private Button inviteButton;

}
