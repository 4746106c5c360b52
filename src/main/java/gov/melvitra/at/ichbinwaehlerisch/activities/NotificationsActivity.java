/*
 * Lists notifications that NotificationsTask fetches in pages of "30", each request starting at
 * the adapter's current item count. A fetch starts from onStart when the list is empty, and from
 * scroll paging, swipe refresh, a pending OneShotFlag in onResume, and a local "reload" broadcast
 * received while the activity is resumed. Every path except paging clears the list first. The
 * shared loading flag, cleared in onResult, stops onLoadMore, refresh, onStart and onResume from
 * starting a second request. When a result leaves the list empty, an empty view offers buttons to
 * start a game or send an invite.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.NotificationData;

import java.util.List;

import unnamed.AppUtils;
import unnamed.LoadMoreCallback;
import unnamed.LoadMorePaginator;
import unnamed.NotificationAdapter;
import unnamed.NotificationsCallback;
import unnamed.NotificationsTask;
import unnamed.OneShotFlag;
import unnamed.UserPrefs;

public class NotificationsActivity extends AppCompatActivity implements LoadMoreCallback, NotificationsCallback {

    private static final String TAG = NotificationsActivity.class.getSimpleName();
    /**
     * Package-private, so the anonymous reloadReceiver and the refresh listener can use these
     * directly.
     */
    NotificationAdapter notificationsAdapter;
    boolean loading;
    private ProgressBar progressBar;
    private RecyclerView notificationsList;
    private LoadMorePaginator endlessScrollListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;

    /**
     * Registered in onResume and unregistered in onPause, so it reacts only while the activity is
     * resumed. It clears the list and fetches from offset zero without consulting loading. Any
     * exception, such as one from a null action, is printed and dropped.
     */
    BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equalsIgnoreCase("reload")) {
                    notificationsAdapter.clear();
                    int offset = notificationsAdapter.getItemCount();
                    new NotificationsTask(NotificationsActivity.this, getApplicationContext(), String.valueOf(offset), "30").execute();
                    loading = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Wires the two buttons inside the empty view. It is called from onCreate and again each time
     * the empty view is shown, and each call replaces the earlier listeners. The game button opens
     * StartGameActivity with a shared-element transition named "challenge". The invite button does
     * nothing unless the user is logged in.
     */
    private void setupButtons() {
        Button gameButton =
                (Button) emptyView.findViewById(R.id.game_button);
        gameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(NotificationsActivity.this, view, "challenge");
                Intent intent = new Intent(view.getContext(), StartGameActivity.class);
                Bundle bundle = options.toBundle();

                ActivityCompat.startActivity(NotificationsActivity.this, intent, bundle);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        Button inviteButton =
                (Button) emptyView.findViewById(R.id.invite_button);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserPrefs.isUserLoggedIn(getApplicationContext())) {
                    Intent share = AppUtils.createInviteIntent(getApplicationContext(), "http://www.vendor.example/app/landing");
                    startActivity(share);
                }
            }
        });
    }

    /**
     * Only turns off clickability. A later setupButtons call sets a click listener again, and
     * Android makes the view clickable at that point, so showing the empty view enables the button
     * again.
     */
    private void disableGameButton() {
        Button gameButton =
                (Button) emptyView.findViewById(R.id.game_button);
        gameButton.setClickable(false);
    }

    @Override
    public void onLoadMore(int nextPage) {
        if (!loading) {
            int offset = notificationsAdapter.getItemCount();
            new NotificationsTask(this, getApplicationContext(), String.valueOf(offset), "30").execute();
            loading = true;
            // Switches the adapter's static loading-more state on while a page request runs.
            // onResult switches it off again.
            NotificationAdapter.setLoadingMore(true);
        }
    }

    @Override
    public void onResult(List<NotificationData> notifications) {
        // Results that arrive while the activity is finishing are dropped without touching the
        // views.
        if (isFinishing()) {
            Log.i(TAG, "[onNotificationsLoaded] Activity is isFinishing");
        } else {
            NotificationAdapter.setLoadingMore(false);
            swipeRefreshLayout.setRefreshing(false);
            loading = false;
            progressBar.setVisibility(View.GONE);
            if (notifications != null) {
                notificationsAdapter.addNotifications(notifications);
                notificationsList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // The game button is disabled whenever results arrive. If the list turns out
                // empty, the check below brings it back through setupButtons.
                disableGameButton();
                if (notificationsAdapter.isEmpty()) {
                    notificationsList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    setupButtons();
                }
                if (notificationsAdapter.isEmpty()) {
                    notificationsList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    setupButtons();
                }
            } else {
                // A null result shows the empty view, with its buttons wired, in place of the
                // list.
                notificationsList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                setupButtons();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Goes to the declared parent activity. When the parent is not in the current task, a new
        // task stack is built for it. The default back handling and the fade transition then run
        // as well.
        Intent upIntent = NavUtils.getParentActivityIntent(this);
        if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
            TaskStackBuilder.create(this)
                    .addNextIntent(upIntent)
                    .startActivities();
        } else {
            NavUtils.navigateUpFromSameTask(this);
        }
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        emptyView = findViewById(R.id.emptyview);
        // The empty view stays hidden until a result decides between it and the list.
        emptyView.setVisibility(View.GONE);
        AppUtils.setupToolbar(this, true, true);
        notificationsList = (RecyclerView) findViewById(R.id.listView);
        endlessScrollListener = new LoadMorePaginator(notificationsList);
        endlessScrollListener.setLoadMoreListener(this);
        notificationsAdapter = new NotificationAdapter(this);
        notificationsList.setAdapter(notificationsAdapter);
        notificationsList.setItemAnimator(new DefaultItemAnimator());
        loading = false;
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Must run after emptyView is assigned, because the buttons are looked up inside it.
        setupButtons();
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh while a page is loading is ignored, and the spinner keeps running
                // until that result stops it.
                if (!loading) {
                    notificationsAdapter.clear();
                    int offset = notificationsAdapter.getItemCount();

                    new NotificationsTask(NotificationsActivity.this, getApplicationContext(), String.valueOf(offset), "30").execute();
                    loading = true;
                    NotificationAdapter.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause, matching the registration in onResume, so no broadcast
        // arrives while the activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The short-circuit calls consumePending only when no fetch is running, so a pending
        // reload is not used up while a page is loading.
        if (!loading && OneShotFlag.consumePending()) {
            notificationsAdapter.clear();
            int offset = notificationsAdapter.getItemCount();
            new NotificationsTask(NotificationsActivity.this, getApplicationContext(), String.valueOf(offset), "30").execute();
            loading = true;
            NotificationAdapter.setLoadingMore(true);
        }
        // The receiver is registered after the pending-reload check, so a reload broadcast can
        // still start another fetch while that one runs.
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadReceiver, new IntentFilter("reload"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetches only when the adapter is empty and no fetch runs, so rows loaded earlier survive
        // a stop/start.
        if (notificationsAdapter.isEmpty() && !loading) {
            int offset = notificationsAdapter.getItemCount();
            new NotificationsTask(this, getApplicationContext(), String.valueOf(offset), "30").execute();
            loading = true;
            NotificationAdapter.setLoadingMore(true);
        }
    }
}
