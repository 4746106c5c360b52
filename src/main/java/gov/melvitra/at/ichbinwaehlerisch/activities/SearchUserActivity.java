/*
 * Searches users by a query and lists the hits in pages of 30, using the adapter's item count as
 * the offset of each next request. The query comes from the "search" extra at start and is
 * replaced whenever the keyboard's search action fires. onStart, onLoadMore, that search action
 * and onResume can each start UserSearchTask, and its reply comes back to onUsersLoaded. The
 * loading field and UserListAdapter.setLoadingMore are set together when a request starts and
 * cleared together when it returns, and all four starters check loading first, so no second
 * request starts while one is out. Being offline or getting no hits swaps the list for emptyView,
 * which holds the invite button.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.util.List;

import unnamed.AppUtils;
import unnamed.LoadMoreCallback;
import unnamed.LoadMorePaginator;
import unnamed.OneShotFlag;
import unnamed.UserListAdapter;
import unnamed.UserPrefs;
import unnamed.UserSearchCallback;
import unnamed.UserSearchTask;

public class SearchUserActivity extends AppCompatActivity implements LoadMoreCallback, UserSearchCallback {
    private static final String TAG = SearchUserActivity.class.getSimpleName();

    // the view to show the data
    RecyclerView recyclerView;
    // base adapter
    UserListAdapter adapter;
    // loading flag
    boolean loading;

    // text entered in search view
    String query;
    EditText searchView;

    /**
     * Called by LoadMorePaginator on scrolling; page is not used, the adapter's item count serves
     * as the offset. Example: with 60 entries listed, the request asks for 30 more from offset
     * "60".
     */
    @Override
    public void onLoadMore(int page) {
        if (!loading) {

            int itemCount = adapter.getItemCount();
            if (AppUtils.isNetworkAvailable(this)) {
                new UserSearchTask(this, this, query, String.valueOf(itemCount), "30").execute();
                loading = true;
                UserListAdapter.setLoadingMore(true);
            } else {
                // Offline, the list is hidden and emptyView shown even when results are already
                // listed.
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reply of every UserSearchTask. New hits are appended to what is listed; a non-null page that
     * leaves the list empty shows emptyView, and a null list shows emptyView even when earlier
     * pages are listed.
     */
    @Override
    public void onUsersLoaded(List<UserData> users) {
        if (isFinishing()) {
            Log.i(TAG, "[onUsersLoaded] Activity is isFinishing");
            return;
        }
        // set loading flag
        loading = false;
        // Reset together with loading, so a later scroll, search or resume may start the next
        // request.
        UserListAdapter.setLoadingMore(false);

        progressBar.setVisibility(View.GONE);

        if (users != null) {
            adapter.addUsers(users);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (adapter.isEmpty() && (emptyView != null)) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        } else if (emptyView != null) {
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
        setContentView(R.layout.activity_search_user);

        AppUtils.setupBackNavigation(true, this);

        // gets search string from parent activity (e.g. PlayWithFriendsActivity)
        query = null;
        // Without extras or without a "search" key, query stays null and the first request from
        // onStart is sent with it. From PlayWithFriendsActivity the extra is "", so that first
        // request searches with an empty query.
        if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            query = getIntent().getExtras().getString("search", null);
        }

        // the view to show the data
        recyclerView = (RecyclerView) findViewById(R.id.listView);

        // base adapter
        adapter = new UserListAdapter(this);

        // use a LoadMorePaginator to detect scrolling
        LoadMorePaginator loadMorePaginator = new LoadMorePaginator(recyclerView);
        // sets the listener for adapter
        loadMorePaginator.setLoadMoreListener(this);

        // sets adapter for the view
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loading = false;

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        emptyView = (LinearLayout) findViewById(R.id.emptyview);

        // The invite button sits inside emptyView, so it can only be tapped while the empty state
        // shows; for a user who is not logged in the tap does nothing.
        inviteButton = (Button) emptyView.findViewById(R.id.invite_button);
        inviteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (UserPrefs.isUserLoggedIn(getApplicationContext())) {
                    final Intent intent = AppUtils.createInviteIntent(getApplicationContext(), "http://www.app-vendor.example/landing");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Runs on every return to the screen: it binds the search field again and reloads the list
     * when OneShotFlag reports a follow change made elsewhere, as ProfileActivity does after a
     * follow or unfollow.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AppUtils.setupBackNavigation(true, this);

        // sets event for search view
        searchView = (EditText) findViewById(R.id.searchView);
        // setOnEditorActionListener replaces the earlier listener, so resuming many times still
        // leaves a single handler.
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

             // returns true, then we handled the event
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The query is taken even while a request runs; no new search starts then, but
                    // later pages and reloads use the new text.
                    query = searchView.getText().toString();
                    if (!loading) {
                        // first clear existing elements
                        adapter.clear();
                        // get itemCount as offset
                        int itemCount = adapter.getItemCount();
                        // The offset is read after clear(), so the new search starts from the
                        // cleared list's count instead of continuing the old paging.
                        if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                            new UserSearchTask(SearchUserActivity.this, getApplicationContext(), query, String.valueOf(itemCount), "30").execute();
                            loading = true;
                            UserListAdapter.setLoadingMore(true);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }

                    // The search action is reported as handled even when no request was sent, so
                    // the editor skips its own default handling of it.
                    handled = true;
                }
                return handled;
            }
        });

        // reload the list if the follow state of a user was changed meanwhile
        if (!loading && OneShotFlag.consumePending()) {
            // Because of the short-circuit, consumePending is not called while a request runs, so
            // the flag is left for a later resume.
            adapter.clear();
            // get itemCount as offset
            int itemCount = adapter.getItemCount();
            // Reloads with the current query from the cleared list's count, just like a fresh
            // search from the keyboard.
            new UserSearchTask(this, getApplicationContext(), query, String.valueOf(itemCount), "30").execute();
            loading = true;
            UserListAdapter.setLoadingMore(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fetches only while the list is empty and no fetch runs, so coming back keeps the loaded
        // results.
        if (adapter.isEmpty() && !loading) {
            int itemCount = adapter.getItemCount();
            if (AppUtils.isNetworkAvailable(this)) {
                new UserSearchTask(this, this, query, String.valueOf(itemCount), "30").execute();
                loading = true;
                UserListAdapter.setLoadingMore(true);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    LinearLayout emptyView;
    private ProgressBar progressBar;
    private Button inviteButton;

}
