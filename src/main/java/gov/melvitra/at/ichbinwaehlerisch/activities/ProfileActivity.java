/*
 * Shows one user's profile, read from the JSON "user" extra, with a header fragment and a
 * statistics fragment, and routes their buttons to login, friends, highscore, a quiz or a follow
 * request. The user, the follow state and both fragments are fields shared by every callback.
 * onCreate fills them first, onUserDetailLoaded may replace the user and rebuild the statistics
 * fragment, and onResult flips the follow state after a FollowTask started by onFollowClicked
 * succeeds. A successful follow change also raises OneShotFlag, which the user lists read in
 * onResume to reload.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import unnamed.AppUtils;
import unnamed.BaseJsonResponse;
import unnamed.FollowCallback;
import unnamed.FollowTask;
import unnamed.MainFragment;
import unnamed.OneShotFlag;
import unnamed.ProfileFragment;
import unnamed.UserDetailListener;
import unnamed.UserDetailsFragment;
import unnamed.UserDetailsListener;
import unnamed.UserPrefs;

/**
 * Acts as listener for its fragments and for FollowTask, so their clicks and replies come back to
 * these methods on the activity.
 */
public class ProfileActivity extends AppCompatActivity implements UserDetailListener, UserDetailsListener, FollowCallback {
    private static final String TAG = ProfileActivity.class.getSimpleName();

    // converts objects from and to JSON
    private final Gson jsonHelper = new Gson();

    // user data to display
    private UserData user;

    // shows header data
    private Fragment headerFragment;
    // shows the statistics info
    private UserDetailsFragment statisticsFragment;
    // shows if we follow the user
    private boolean following;

    @Override
    public void onFollowClicked(boolean myProfile, View view) {
        if (UserPrefs.isUserLoggedIn(this)) {
            // only when not my profile
            if (!myProfile) {
                // user is the one parsed in onCreate, or the newer one from onUserDetailLoaded;
                // its id picks whom to follow or unfollow.
                String userId = user.userId();
                // following is sent along with the id; text and icon do not change here but in
                // onResult, once the reply is in. executeParallel runs the task on the thread pool
                // instead of queuing it behind other AsyncTasks.
                AsyncTaskCompat.executeParallel(new FollowTask(this, this, userId, following));
            } else {
                // we open the friends view
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "friends");
                ActivityCompat.startActivity(this, new Intent(getApplicationContext(), PlayWithFriendsActivity.class), options.toBundle());
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } else {
            // open login view
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "login");
            // A guest who taps follow is sent to login instead, whatever profile is shown.
            ActivityCompat.startActivity(this, new Intent(getApplicationContext(), LoginActivity.class), options.toBundle());
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Opens the highscore list for any profile; myProfile is not consulted.
     */
    @Override
    public void onHighscoreClicked(boolean myProfile, View view) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "highscore");
        ActivityCompat.startActivity(this, new Intent(getApplicationContext(), HighscoreActivity.class), options.toBundle());
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Reply of the FollowTask started in onFollowClicked. An empty errorMessage counts as success;
     * any other message leaves text, icon and following as they were, so the button keeps its old
     * state.
     */
    @Override
    public void onResult(BaseJsonResponse response) {
        if (isFinishing()) {
            Log.i(TAG, "[onFollowing] Activity is isFinishing");
            return;
        }

        // Looked up through the current statistics fragment's view, so that fragment must have its
        // view by the time the reply arrives.
        TextView text = (TextView) statisticsFragment.getView().findViewById(R.id.text_follow);

        if (response.errorMessage.isEmpty()) {
            ImageView icon = (ImageView) statisticsFragment.getView().findViewById(R.id.follow_icon);
            // we set a flag to reload the list in PlayWithFriendsActivity
            OneShotFlag.setPending();
            // Example: following is true before the call, so an unfollow went through; the text
            // becomes the follow label, the icon hides and following turns false, and the next tap
            // sends false to FollowTask.
            if (following) {
                // handle stop follow
                text.setText(getString(R.string.follow));
                icon.setVisibility(View.GONE);
                following = false;
            } else {
                // handle start follow
                text.setText(getString(R.string.following));
                icon.setVisibility(View.VISIBLE);
                following = true;
            }

        }
    }

    /**
     * Replaces the shown user and rebuilds the statistics fragment with the new follow state; a
     * null user leaves everything as it is.
     */
    @Override
    public void onUserDetailLoaded(UserData user) {
        if (isFinishing()) {
            Log.i(TAG, "[onDetailLoaded] Activity is isFinishing");
            return;
        }
        if (user != null) {
            Log.i(TAG, user.toString());
            // here we are called if loading user detail data was successful
            this.user = user;
            // updates following status
            following = this.user.iFollow;
            // The old fragment is removed before a new one is added, so only one occupies
            // R.id.statistics, also when the state is already saved.
            if (statisticsFragment != null) {
                try {
                    // remove statistics fragment
                    getSupportFragmentManager().beginTransaction().remove(statisticsFragment).commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            // open statistics fragment
            statisticsFragment = UserDetailsFragment.newInstance(user.username.equals(UserPrefs.getUsername(this)), following);
            // Here the own-profile test compares usernames, whereas onCreate compares the item id
            // with the stored user id.
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.statistics, statisticsFragment);
            // commitAllowingStateLoss lets this run even after the state was saved, at the cost
            // that the change can be lost if the activity is recreated.
            trans.commitAllowingStateLoss();
        }
    }

    /**
     * On the own profile a challenge tap leads to LoginActivity, and only once headerFragment is
     * set; on another user's profile it starts a quiz against that user. Guests always go to
     * login.
     */
    @Override
    public void onChallengeClicked(boolean myProfile, View view) {
        if (UserPrefs.isUserLoggedIn(this)) {
            // isMyProfile
            if (myProfile) {
                // only if header is already setup
                if (headerFragment != null) {
                    // open login activity
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "login");
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    ActivityCompat.startActivity(this, i, options.toBundle());
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            } else {
                // challenge the shown user
                CircleImageView avatar = (CircleImageView) headerFragment.getView().findViewById(R.id.icon);
                // Both shared-element names are bound to the same avatar view, so the quiz screen
                // can animate either of its two user icons from it.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, new Pair<View, String>(avatar, "icon_user1"), new Pair<View, String>(avatar, "icon_user2"));
                Intent i = new Intent(getApplicationContext(), StartQuizActivity.class);
                // The opponent travels as Gson JSON of the whole UserData, the same format this
                // activity reads from its own "user" extra.
                final String opponent = jsonHelper.toJson(user);
                i.putExtra("opponent", opponent);
                ActivityCompat.startActivity(this, i, options.toBundle());
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } else {
            // open login activity
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "login");
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            ActivityCompat.startActivity(this, i, options.toBundle());
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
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
        setContentView(R.layout.activity_profile);

        // gets user detail data from the intent
        user = jsonHelper.fromJson(getIntent().getExtras().getString("user"), UserData.class);
        // If the extra yields no user, nothing below runs: no background, toolbar or fragments are
        // set up.
        if (user != null) {
            // this keeps user follow state
            following = user.iFollow;

            // setup background
            LinearLayout root = (LinearLayout) findViewById(R.id.root);
            // isMyProfile
            boolean isMyProfile = user.getItemID().equals(UserPrefs.getUserId(this));
            // The own profile is the one whose item id equals the stored id of the signed-in user;
            // it gets the home background, any other profile the game background.
            if (isMyProfile) {
                root.setBackgroundResource(R.drawable.home_background);
            } else {
                root.setBackgroundResource(R.drawable.game_background);
            }

            // set up Toolbar
            AppUtils.setupBackNavigation(true, this);

            // user header
            if (UserPrefs.isUserLoggedIn(this)) {
                headerFragment = ProfileFragment.newInstance(true, user, isMyProfile);
            } else {
                // Guests get MainFragment in the header instead of the profile header, whatever
                // user was passed.
                headerFragment = new MainFragment();
            }

            // Header and statistics are added with plain commit(), which throws if the state was
            // already saved; unlike onUserDetailLoaded, no state loss is allowed here.
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.header, headerFragment);
            trans.commit();

            // open statistics fragment
            statisticsFragment = UserDetailsFragment.newInstance(isMyProfile, following);
            // The statistics fragment starts from the iFollow value that came with the intent;
            // onResult and onUserDetailLoaded later keep following in step with the server.
            trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.statistics, statisticsFragment);
            trans.commit();
        }
    }

}
