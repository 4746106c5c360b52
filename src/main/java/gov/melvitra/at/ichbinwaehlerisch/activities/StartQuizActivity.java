/*
 * Shows the two players before a game and hands the launching intent's extras on to GameActivity.
 * The player's own data comes from the stored score data, or from the stored user data when no
 * score data is stored. The opponent is parsed from the "opponent" JSON extra. Pressing play
 * starts GameActivity and finishes this screen, both with a fade.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import unnamed.AppUtils;
import unnamed.UserPrefs;

/**
 * The screen before a game: shows the player and the opponent (the avatars carry the transition
 * names icon_user1 and icon_user2) and opens GameActivity with the extras it was given
 * ("opponent", "quizid", "random").
 */
public class StartQuizActivity extends AppCompatActivity {
    private static final String TAG = StartQuizActivity.class.getSimpleName();

    /**
     * Fills one avatar and name pair; it is called once for each player with that player's view
     * ids.
     */
    private void showUser(UserData user, int iconId, int nameId) {
        // Without a user (random opponent) the layout's placeholder stays.
        if (user != null) {
            CircleImageView icon = (CircleImageView) findViewById(iconId);
            AppUtils.loadAvatar(icon, null, user, this, 1);
            AppUtils.setLevelBorderTitle(user, icon, this, null);
            ((TextView) findViewById(nameId)).setText(user.username);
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
        setContentView(R.layout.activity_start_quiz);

        UserData user = UserPrefs.loadScoreData(this);
        // Score data is preferred; the plain user data is only the fallback.
        if (user == null) {
            user = UserPrefs.loadUserData(this);
        }
        showUser(user, R.id.profile_picture_player_1, R.id.name_player_1);
        // Gson returns null for a missing extra, and showUser then leaves the placeholder.
        showUser(new Gson().fromJson(getIntent().getStringExtra("opponent"), UserData.class),
                R.id.profile_picture_player_2, R.id.name_player_2);

        findViewById(R.id.button_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartQuizActivity.this, GameActivity.class);
                // Copies every extra this screen received, quizid and random included, into the
                // GameActivity intent.
                intent.putExtras(getIntent());
                startActivity(intent);
                // Finishing removes this screen from the back stack, so leaving the game does not
                // come back here.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }
}
