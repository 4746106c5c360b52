/*
 * Shows the result screen after a quiz. onCreate loads the player from stored score data, falling
 * back to stored user data, and reads the quiz status, opponent and status code from the intent
 * extras, parsing the JSON with Gson. Without a quiz status it only offers an error dialog.
 * Otherwise it fills both player panels, hides parts by screen density and quiz status, and wires
 * three buttons. The static click listeners read the activity's user, opponent, quizStatus and
 * Gson fields, so onCreate must have set them first: continue closes the screen, revanche opens
 * StartQuizActivity with the opponent, and share starts an invite or result intent.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.QuizStatusData;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import unnamed.ApiClient;
import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.OneShotFlag;
import unnamed.UserPrefs;

public class GameResultActivity extends AppCompatActivity {

	/**
	 * RevancheClickListener also uses this converter to serialize opponent for the revanche intent.
	 */
	final Gson jsonParser = new Gson();
	private static final String logTag = GameResultActivity.class.getSimpleName();
	/**
	 * Stays 0 when the intent has no extras or no status code; onCreate hands it to
	 * ApiClient.getErrorMessage only when quizStatus is null.
	 */
	private int statusCode;
	/**
	 * user may still be null if neither store returns data; opponent is null when the opponent
	 * extra is missing, which leaves the right-hand panel unfilled.
	 */
	UserData user, opponent;
	/**
	 * Null after onCreate means the intent carried no usable quiz data; only then is the error
	 * path taken and no button gets a listener, so the listeners can read it without a null check.
	 */
	QuizStatusData quizStatus;

	@Override
	public void onBackPressed() {
		// super finishes the activity; the fade set right after replaces the default exit
		// animation.
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_result);
		Analytics.trackEvent("Game", "Finish a game", "");

		// load scored userdata if returns null use local userdata
		user = UserPrefs.loadScoreData(this);
		if (user == null) {
			user = UserPrefs.loadUserData(this);
		}

		// get the intent's contents
		if (getIntent() != null && getIntent().getExtras() != null) {
			// Gson returns null for a null string, so a missing quizdata extra leaves quizStatus
			// null and sends onCreate to the error branch below.
			quizStatus = jsonParser.fromJson(getIntent().getExtras().getString("quizdata", null), QuizStatusData.class);
			opponent = jsonParser.fromJson(getIntent().getExtras().getString("opponent", null), UserData.class);

			// ignore a status code of the wrong type
			try {
				statusCode = getIntent().getExtras().getInt("statuscode", 0);
			} catch (ClassCastException ce) {
			}
		}

		// first check if there was a problem
		if (quizStatus == null) {
			Log.i(logTag, "[onCreate] ERROR: QuizStatusData is null");
			// When the lookup yields null no dialog is shown, the layout stays as inflated and no
			// button is wired.
			String error = ApiClient.getErrorMessage(statusCode, this);
			if (error != null) {
				AppUtils.createErrorDialog(this, error).show();
			}
		} else { // but we are fine

			// build components
			final CircleImageView player_1_picture = (CircleImageView) findViewById(R.id.profile_picture_player_1);
			ProgressBar player_1_progressBar = (ProgressBar) findViewById(R.id.progressBar_player_1);
			TextView player_1_score = (TextView) findViewById(R.id.score_player_1);
			TextView player_1_points = (TextView) findViewById(R.id.points);
			TextView info = (TextView) findViewById(R.id.info);
			ImageView versusIcon = (ImageView) findViewById(R.id.x);
			TextView player_1_name = (TextView) findViewById(R.id.name_player_1);
			TextView player_1_entireScore = (TextView) findViewById(R.id.entire_score_player_1);
			TextView player_1_level = (TextView) findViewById(R.id.level_player_1);
			LinearLayout player_1_data = (LinearLayout) findViewById(R.id.player_1_data);
			CircleImageView player1Image = (CircleImageView) findViewById(R.id.profile_picture_player_1);

			final CircleImageView player_2_picture = (CircleImageView) findViewById(R.id.profile_picture_player_2);
			ProgressBar player_2_progressBar = (ProgressBar) findViewById(R.id.progressBar_player_2);
			TextView player_2_score = (TextView) findViewById(R.id.score_player_2);
			TextView colon = (TextView) findViewById(R.id.colon);
			TextView player_2_name = (TextView) findViewById(R.id.name_player_2);
			TextView player_2_entireScore = (TextView) findViewById(R.id.entire_score_player_2);
			TextView player_2_level = (TextView) findViewById(R.id.level_player_2);
			LinearLayout player_2_data = (LinearLayout) findViewById(R.id.player_2_data);
			CircleImageView player2Image = (CircleImageView) findViewById(R.id.profile_picture_player_2);
			RelativeLayout iconUser2 = (RelativeLayout) findViewById(R.id.icon_player2);

			if (user != null) {
				// The bar is shown before loadAvatar receives it together with the image view; the
				// two level-border calls then style that same picture from the user's data.
				player_1_progressBar.setVisibility(View.VISIBLE);
				AppUtils.loadAvatar(player_1_picture, player_1_progressBar, user, this, 1);
				AppUtils.setLevelBorderTitle(user, player_1_picture, this, null);
				AppUtils.setLevelBorderWithScore(user, player_1_picture, this, null);

				player_1_score.setText(String.valueOf(quizStatus.myscore));
				// The points for this game; the single-player branch below overwrites this with
				// myscore.
				player_1_points.setText(String.valueOf(quizStatus.matchPoints));
				if (user.username != null) {
					player_1_name.setText(String.valueOf(user.username));
				}
				// A null score leaves the total-score view with its layout text instead of showing
				// "null points".
				if (user.score != null) {
					player_1_entireScore.setText(user.score + " " + getString(R.string.points));
				}
				AppUtils.setLevelTitle(player_1_level, user);
			}

			if (opponent != null) {
				player_2_progressBar.setVisibility(View.VISIBLE);
				AppUtils.loadAvatar(player_2_picture, player_2_progressBar, opponent, this, 1);
				AppUtils.setLevelBorderTitle(opponent, player_2_picture, this, null);
				AppUtils.setLevelBorderWithScore(opponent, player_2_picture, this, null);

				// Only filled when an opponent was parsed; an unfinished game later replaces it
				// with a dash.
				player_2_score.setText(String.valueOf(quizStatus.opponentScore));
				player_2_name.setText(String.valueOf(opponent.username));
				if (opponent.score != null) {
					player_2_entireScore.setText(opponent.score + " " + getString(R.string.points));
				}
				AppUtils.setLevelTitle(player_2_level, opponent);

				// hide the player details on small screens
				int densityDpi = getResources().getDisplayMetrics().densityDpi;
				// Only the exact DENSITY_HIGH and DENSITY_MEDIUM values reach the hiding cases;
				// any other density, lower or higher, shows both detail panels. The switch runs
				// only when an opponent is present.
				switch (densityDpi) {
					case DisplayMetrics.DENSITY_HIGH:
						// Height over width in pixels: an 800x480 screen gives 1.67, under 1.7, so
						// the panels are hidden, while 854x480 gives 1.78 and keeps them.
						float ratio = (float) getResources().getDisplayMetrics().heightPixels / getResources().getDisplayMetrics().widthPixels;
						if (ratio < 1.7) {
							player_1_data.setVisibility(View.GONE);
							player_2_data.setVisibility(View.GONE);
						}
						break;
					case DisplayMetrics.DENSITY_MEDIUM:
						player_1_data.setVisibility(View.GONE);
						player_2_data.setVisibility(View.GONE);
						break;
					default:
						player_1_data.setVisibility(View.VISIBLE);
						player_2_data.setVisibility(View.VISIBLE);
						break;
				}

			}
			// only continue button is always available
			Button continue_button = (Button) findViewById(R.id.continue_button);
			// The listeners are created only here, inside the branch where quizStatus is known to
			// be non-null.
			continue_button.setOnClickListener(new ContinueClickListener(this));

			Button revanch_button = (Button) findViewById(R.id.revanche);
			// The two avatar views are handed over so the revanche transition can animate them as
			// shared elements.
			revanch_button.setOnClickListener(new RevancheClickListener(this, player1Image, player2Image));

			Button share_button = (Button) findViewById(R.id.share);
			share_button.setOnClickListener(new ShareClickListener(this));

			// Runs after the panels are filled, so it overrides visibility set above, for example
			// hiding the opponent's details even where the density switch showed them.
			if (quizStatus.status == QuizStatusData.GAME_STATUS_SINGLEPLAYER) {
				// hide opponent, pics and scores
				colon.setVisibility(View.GONE);
				player_2_score.setVisibility(View.GONE);
				player_2_progressBar.setVisibility(View.GONE);
				player_2_picture.setVisibility(View.GONE);
				player_1_score.setVisibility(View.GONE);

				info.setText(getString(R.string.questionsRight));
				player_1_points.setVisibility(View.VISIBLE);
				// Shows myscore in the points field, replacing the matchPoints value written
				// earlier.
				player_1_points.setText(String.valueOf(quizStatus.myscore));

				versusIcon.setVisibility(View.GONE);
				revanch_button.setVisibility(View.GONE);
				continue_button.setText(getString(R.string.continue_text));
				iconUser2.setVisibility(View.GONE);
				player_2_data.setVisibility(View.GONE);
			} else if (quizStatus.status == QuizStatusData.GAME_STATUS_FINISHED) {
				// allow revanche
				revanch_button.setVisibility(View.VISIBLE);
			} else {
				// hide revanche button
				revanch_button.setVisibility(View.GONE);
				// and add a new title
				continue_button.setText(getString(R.string.continue_text));
				// hide opponents score
				player_2_score.setText("-");
				// hide points for this game
				player_1_points.setVisibility(View.GONE);

				// Any status other than single player or finished counts as an unfinished game:
				// the result title and info text are swapped and the revanche button is hidden.
				TextView result = (TextView) findViewById(R.id.result);
				result.setText(getString(R.string.game_not_finished_title));
				info.setText(getString(R.string.game_not_finished_text));
			}
		}
	}

	/**
	 * Ends the result screen without starting a new game.
	 */
	static class ContinueClickListener implements View.OnClickListener {

		final GameResultActivity activity;

		ContinueClickListener(final GameResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			OneShotFlag.setPending();
			activity.finish();
			// Must follow finish so the fade replaces the exit animation.
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			Analytics.trackEvent("Game", "No revanche", "");
		}
	}

	/**
	 * Starts a new quiz against the same opponent and closes this screen.
	 */
	static class RevancheClickListener implements View.OnClickListener {

		final GameResultActivity activity;
		final CircleImageView userIcon1;
		final CircleImageView userIcon2;

		RevancheClickListener(final GameResultActivity activity, final CircleImageView userIcon1, final CircleImageView userIcon2) {
			this.activity = activity;
			this.userIcon1 = userIcon1;
			this.userIcon2 = userIcon2;
		}

		@Override
		public void onClick(View v) {
			// Each avatar is paired with a transition name; views in the started activity that
			// carry the same name are animated from these positions.
			ActivityOptionsCompat options = ActivityOptionsCompat
					.makeSceneTransitionAnimation(activity,
							new Pair<View, String>(userIcon1, "icon_user1"),
							new Pair<View, String>(userIcon2, "icon_user2"));

			// start the new Intent with a request quiz
			Intent intent = new Intent(activity.getApplicationContext(), StartQuizActivity.class);
			// The opponent travels as Gson JSON under the same opponent key this activity reads in
			// onCreate.
			intent.putExtra("opponent", activity.jsonParser.toJson(activity.opponent));
			ActivityCompat.startActivity(activity, intent, options.toBundle());
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			// Finishing after the transition keeps this screen until the shared-element animation
			// has run, then removes it so back does not return here.
			ActivityCompat.finishAfterTransition(activity);

			Analytics.trackEvent("Game", "Revanche", "");
		}
	}

	/**
	 * Acts only for logged-in users; otherwise the click is tracked and nothing is started.
	 */
	static class ShareClickListener implements View.OnClickListener {

		final GameResultActivity activity;

		ShareClickListener(final GameResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Analytics.trackEvent("Game", "Invite a friend", "");

			Intent intent;
			if (UserPrefs.isUserLoggedIn(activity.getApplicationContext())) {
				// Each name stays null when its player was not loaded and is passed on as null.
				String player1 = null;
				if (activity.user != null) {
					player1 = activity.user.username;
				}
				String player2 = null;
				if (activity.opponent != null) {
					player2 = activity.opponent.username;
				}
				// quizStatus is non-null here because the listener exists only when onCreate
				// parsed it.
				String points1 = String.valueOf(activity.quizStatus.myscore);
				// Left null when no opponent was parsed, so the share carries only the player's
				// score.
				String points2 = null;
				if (activity.opponent != null) {
					points2 = String.valueOf(activity.quizStatus.opponentScore);
				}

				// Only a finished quiz shares the scores. Every other status sends a plain invite to the same
				// landing address.
				if (activity.quizStatus.status == QuizStatusData.GAME_STATUS_FINISHED) { // share the result, otherwise just invite
					intent = AppUtils.createShareResultIntent(activity.getApplicationContext(), "http://www.quiz-studio.example/landing", player1, player2, points1, points2);
					activity.startActivity(intent);
				} else {
					intent = AppUtils.createInviteIntent(activity.getApplicationContext(), "http://www.quiz-studio.example/landing");
					activity.startActivity(intent);
				}
			}
		}
	}
}
