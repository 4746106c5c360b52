package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.content.Intent;
import android.view.View;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.UserPrefs;

/**
 * Share button. When the user is not logged in, it only logs the analytics event.
 */
class GameResultActivity$3 implements View.OnClickListener {

    final GameResultActivity activity;

    GameResultActivity$3(final GameResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // log event
        Analytics.trackEvent("Game", "Invite a friend", "");

        Intent i;
        if (UserPrefs.isUserLoggedIn(activity.getApplicationContext())) {
            String player1 = null;
            if (activity.user != null) {
                player1 = activity.user.username;
            }
            String player2 = null;
            if (activity.opponent != null) {
                player2 = activity.opponent.username;
            }
            // quizStatus is read without a null check. This is valid only because the listener is
            // attached in onCreate's non-null branch.
            String points1 = String.valueOf(activity.quizStatus.myscore);
            // Stays null whenever player2 does, so the share intent gets both opponent fields as
            // null together.
            String points2 = null;
            if (activity.opponent != null) {
                points2 = String.valueOf(activity.quizStatus.opponentScore);
            }

            // Only status 1 shares the scores. Every other status sends a plain invite to the same
            // landing address.
            if (activity.quizStatus.status == 1) { // share the result, otherwise just invite
                i = AppUtils.createShareResultIntent(activity.getApplicationContext(), "http://www.quiz-studio.example/landing", player1, player2, points1, points2);
                activity.startActivity(i);
            } else {
                i = AppUtils.createInviteIntent(activity.getApplicationContext(), "http://www.quiz-studio.example/landing");
                activity.startActivity(i);
            }
        }
    }
}
