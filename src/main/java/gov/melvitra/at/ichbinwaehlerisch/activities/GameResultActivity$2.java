package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import de.hdodenhof.circleimageview.CircleImageView;

import unnamed.Analytics;

/**
 * Revanche button. It opens StartQuizActivity against the same opponent and carries both avatars
 * across as shared elements.
 */
class GameResultActivity$2 implements View.OnClickListener {

    final GameResultActivity activity;
    final CircleImageView userIcon1;
    final CircleImageView userIcon2;

    GameResultActivity$2(final GameResultActivity activity, final CircleImageView userIcon1, final CircleImageView userIcon2) {
        this.activity = activity;
        this.userIcon1 = userIcon1;
        this.userIcon2 = userIcon2;
    }

    @Override
    public void onClick(View v) {
        // The transition names "icon_user1" and "icon_user2" must match the names on the target
        // views in StartQuizActivity, or the avatars do not animate across.
        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(activity,
                        new Pair<View, String>(userIcon1, "icon_user1"),
                        new Pair<View, String>(userIcon2, "icon_user2"));

        // start the new Intent with a request quiz
        Intent i = new Intent(activity.getApplicationContext(), StartQuizActivity.class);
        i.putExtra("opponent", activity.jsonParser.toJson(activity.opponent));
        Bundle b = options.toBundle();
        ActivityCompat.startActivity(activity, i, b);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Closes this screen once the transition ends, so going back from the new quiz skips this
        // result.
        ActivityCompat.finishAfterTransition(activity);

        // log event
        Analytics.trackEvent("Game", "Revanche", "");
    }
}
