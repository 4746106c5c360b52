package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.view.View;

import unnamed.Analytics;
import unnamed.OneShotFlag;

/**
 * Continue button. It closes the result screen with a fade and records that no revanche was
 * chosen.
 */
class GameResultActivity$1 implements View.OnClickListener {

    final GameResultActivity activity;

    GameResultActivity$1(final GameResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set before finish(), so the flag is already in place when the screen underneath resumes.
        OneShotFlag.setPending();
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // log event
        Analytics.trackEvent("Game", "No revanche", "");
    }
}
