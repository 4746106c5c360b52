/*
 * Serves as the game start menu, giving each of six buttons its own target screen. The challenge
 * and training buttons first ask UserPrefs whether a user is logged in, and send a logged-out user
 * to LoginActivity instead. Training also checks a first-training flag and may only show an info
 * dialog. The highscore button opens its screen directly. The three web buttons hand a "url" and a
 * "background" extra to ParticipationActivity or WebViewActivity. Every screen change here,
 * including leaving by back press, uses the platform fade-in/fade-out animation pair.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import gov.melvitra.at.ichbinwaehlerisch.R;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.InfoDialogFragment;
import unnamed.UserPrefs;

public class StartGameActivity extends AppCompatActivity {

    private static final String TAG = StartGameActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {
        // The transition is overridden after super.onBackPressed() so that the closing animation
        // is a fade rather than the default.
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_game);
        AppUtils.setupBackNavigation(true, this);
        findViewById(R.id.challenge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final ActivityOptionsCompat options;
                // Login state alone picks the destination, so a logged-out user never reaches
                // ChallengeActivity from this button.
                if (UserPrefs.isUserLoggedIn(getApplicationContext())) {
                    // The tapped view is shared under the transition name "challenge"; the started
                    // screen needs a view with that transition name for the shared-element
                    // animation to connect.
                    options = ActivityOptionsCompat.makeSceneTransitionAnimation(StartGameActivity.this, view, "challenge");
                    final Intent targetIntent = new Intent(view.getContext(), ChallengeActivity.class);
                    ActivityCompat.startActivity(StartGameActivity.this, targetIntent, options.toBundle());
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }else {
                    // This builds the same kind of options as the view/name overload, but through
                    // an explicit Pair, and shares the view as "header" with the login screen.
                    options = ActivityOptionsCompat.makeSceneTransitionAnimation(StartGameActivity.this,
                            new Pair<View, String>(view, "header"));
                    final Intent targetIntent = new Intent(view.getContext(), LoginActivity.class);
                    ActivityCompat.startActivity(StartGameActivity.this, targetIntent, options.toBundle());
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        findViewById(R.id.training).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final ActivityOptionsCompat options;
                if (UserPrefs.isUserLoggedIn(getApplicationContext())) {
                    // While the first-training flag is set, a tap only shows the info dialog and
                    // GameActivity is not started.
                    if(UserPrefs.isFirstTraining(getApplicationContext())){
                        // The dialog is shown with a null fragment tag, so it cannot be looked up
                        // later by tag.
                        InfoDialogFragment.newInstance( getString(R.string.info_training_title)
                                , getString(R.string.info_training_text)).show(getSupportFragmentManager(), null);
                    }else {
                        // The training path opens GameActivity but reuses the "challenge"
                        // transition name.
                        options = ActivityOptionsCompat.makeSceneTransitionAnimation(StartGameActivity.this, view, "challenge");
                        final Intent targetIntent = new Intent(view.getContext(), GameActivity.class);
                        ActivityCompat.startActivity(StartGameActivity.this, targetIntent, options.toBundle());
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }else {
                    options = ActivityOptionsCompat.makeSceneTransitionAnimation(StartGameActivity.this,
                        new Pair<View, String>(view, "header"));
                    final Intent targetIntent = new Intent(view.getContext(), LoginActivity.class);
                    ActivityCompat.startActivity(StartGameActivity.this, targetIntent, options.toBundle());
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                // This runs after every branch, so the event is recorded for each tap, whether it
                // showed the dialog, started the game or opened the login screen.
                Analytics.trackEvent("Game", "Start a training", "");
            }
        });

        findViewById(R.id.highscore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final ActivityOptionsCompat options;
                // Highscores need no login check and use their own "highscore" transition name.
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(StartGameActivity.this, view, "highscore");
                final Intent targetIntent = new Intent(view.getContext(), HighscoreActivity.class);
                ActivityCompat.startActivity(StartGameActivity.this, targetIntent, options.toBundle());
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        });
        findViewById(R.id.ipad_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // ParticipationActivity gets the same "url" and "background" extras that
                // WebViewActivity reads, but it is started without a shared-element transition.
                final Intent researchIntent = new Intent(view.getContext(),ParticipationActivity.class);
                researchIntent.putExtra("url", "http://www.vendor.example/campaign/gewinnspiel/");
                // The drawable is passed as its int resource id, and WebViewActivity reads it with
                // getInt.
                researchIntent.putExtra("background",R.drawable.game_background);
                startActivity(researchIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        findViewById(R.id.rules_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Intent researchIntent = new Intent(view.getContext(),WebViewActivity.class);
                // The rules and winners buttons differ only in the page URL they pass to
                // WebViewActivity.
                researchIntent.putExtra("url", "http://www.vendor.example/campaign/anleitung/");
                researchIntent.putExtra("background",R.drawable.game_background);
                startActivity(researchIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        findViewById(R.id.winners_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Intent researchIntent = new Intent(view.getContext(),WebViewActivity.class);
                researchIntent.putExtra("url", "http://www.partner.example/wahlapp/");
                researchIntent.putExtra("background",R.drawable.game_background);
                startActivity(researchIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

    }
}
