/*
 * A hub screen for choosing an opponent. A search field and four buttons each start another
 * activity; the search field and the three opponent buttons start theirs with a scene transition
 * named for the entry point, then a fade and an analytics event. The three opponent buttons do
 * nothing unless UserPrefs reports a logged-in user, while search and invite have no such check.
 * AppUtils sets up back navigation, and the back key leaves with a fade.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.R;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.UserPrefs;

public class ChallengeActivity extends AppCompatActivity {

    private static final String TAG = ChallengeActivity.class.getSimpleName();
    EditText searchEditText;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);
        AppUtils.setupBackNavigation(true, this);

        searchEditText = (EditText) findViewById(R.id.searchView);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = searchEditText.getText().toString();

                    // The shared element is the text field v, under the transition name "search".
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ChallengeActivity.this, v, "search");
                    Intent intent = new Intent(v.getContext(), SearchUserActivity.class);
                    // The query is sent as typed, even when it is empty.
                    intent.putExtra("search", query);
                    Bundle bundle = options.toBundle();
                    ActivityCompat.startActivity(ChallengeActivity.this, intent, bundle);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    Analytics.trackEvent("Game", "Search for a user", "");

                    return true;
                }

                return false;
            }
        });

        Button nearbyOpponents = (Button) findViewById(R.id.nearby_opponents);
        nearbyOpponents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read on every click, so a login made elsewhere counts without
                // recreating this screen.
                boolean isUserLoggedIn = UserPrefs.isUserLoggedIn(getApplicationContext());

                if (!isUserLoggedIn)
                    return;


                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ChallengeActivity.this, v, "nearby");
                Intent intent = new Intent(v.getContext(), NearbyOpponentsActivity.class);
                Bundle bundle = options.toBundle();
                ActivityCompat.startActivity(ChallengeActivity.this, intent, bundle);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                Analytics.trackEvent("Challenge", "Challenge a nearby user", "");
            }
        });

        Button playWithFriends = (Button) findViewById(R.id.play_with_friends);
        playWithFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isUserLoggedIn = UserPrefs.isUserLoggedIn(getApplicationContext());

                if (!isUserLoggedIn)
                    return;

                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ChallengeActivity.this, v, "friends");
                Intent intent = new Intent(v.getContext(), PlayWithFriendsActivity.class);
                Bundle bundle = options.toBundle();
                ActivityCompat.startActivity(ChallengeActivity.this, intent, bundle);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                Analytics.trackEvent("Challenge", "Challenge a friend", "");
            }
        });

        Button random_opponent = (Button) findViewById(R.id.random_opponent);
        random_opponent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isUserLoggedIn = UserPrefs.isUserLoggedIn(getApplicationContext());

                if (!isUserLoggedIn)
                    return;

                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ChallengeActivity.this, v, "challenge");
                // The intent uses the application context, and the "random" extra is set to 1,
                // unlike the other entry points.
                Intent intent = new Intent(getApplicationContext(), StartQuizActivity.class);
                intent.putExtra("random", 1);
                Bundle bundle = options.toBundle();
                ActivityCompat.startActivity(ChallengeActivity.this, intent, bundle);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                Analytics.trackEvent("Challenge", "Challenge a random user", "");
            }
        });

        Button invite = (Button) findViewById(R.id.invite_button);
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // AppUtils builds the invite intent with a fixed landing address; it is started
                // without a transition, a fade or an analytics event, and without a login check.
                Intent intent = AppUtils.createInviteIntent(getApplicationContext(), "http://www.invite.example/landing");
                startActivity(intent);
            }
        });
    }
}
