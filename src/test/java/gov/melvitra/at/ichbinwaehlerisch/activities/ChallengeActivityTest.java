/*
 * Walks ChallengeActivity's buttons, first logged out and then logged in, checking each intent
 * they start. It finishes by playing into a random game against "rival", the user added here.
 * QuizServer is started once for the class and stopped after it, so the users added in one step
 * are still there in the next.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.QuizServer;

/** The challenge screen's ways to an opponent, up to a game against a random one. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        QuizServer.stop();
    }

    /**
     * Returns the class name of the next started activity, or the intent's action when it has no
     * component, as with a chooser; it returns null when nothing started. Each call consumes the
     * intent, so a second call sees the one after it.
     */
    private static String next(ChallengeActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void eachWayLeadsToItsScreenAndRandomToAGame() throws Exception {
        TestSupport.awaitConnectionCheck();
        ChallengeActivity challenge = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
        // logged out, the opponent lists stay closed; invite needs no login
        challenge.findViewById(R.id.random_opponent).performClick();
        challenge.findViewById(R.id.nearby_opponents).performClick();
        challenge.findViewById(R.id.play_with_friends).performClick();
        // One check covers all three clicks above, so none of them may start anything while logged
        // out.
        assertNull(next(challenge));
        challenge.findViewById(R.id.invite_button).performClick();
        // A chooser intent has no component, so next returns its action.
        assertEquals(Intent.ACTION_CHOOSER, next(challenge));

        TestSupport.logIn("challenger", "pw1");
        // rival is never logged in here, so its stored hash does not matter; the user only has to
        // exist for the search and the random pick.
        QuizServer.addUser("rival", "rival@example.org", "00");
        EditText search = (EditText) challenge.findViewById(R.id.searchView);
        search.setText("riv");
        // Fires the search action as the keyboard's search key would; the typed text must arrive
        // as the "search" extra.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent found = shadowOf(challenge).getNextStartedActivity();
        assertEquals(SearchUserActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("riv", found.getStringExtra("search"));
        challenge.findViewById(R.id.nearby_opponents).performClick();
        assertEquals(NearbyOpponentsActivity.class.getName(), next(challenge));
        challenge.findViewById(R.id.play_with_friends).performClick();
        assertEquals(PlayWithFriendsActivity.class.getName(), next(challenge));

        challenge.findViewById(R.id.random_opponent).performClick();
        Intent random = shadowOf(challenge).getNextStartedActivity();
        // The random path marks the intent with random = 1; the default 0 makes a missing extra
        // fail.
        assertEquals(1, random.getIntExtra("random", 0));
        // Robolectric does not launch started activities, so the next one is built by hand from
        // the captured intent.
        StartQuizActivity start = Robolectric.buildActivity(StartQuizActivity.class, random).setup().get();
        assertEquals("challenger", ((TextView) start.findViewById(R.id.name_player_1)).getText().toString());
        start.findViewById(R.id.button_play).performClick();
        Intent play = shadowOf(start).getNextStartedActivity();
        assertEquals(1, play.getIntExtra("random", 0));
        GameActivity game = Robolectric.buildActivity(GameActivity.class, play).setup().get();
        // the server picks the opponent, whom the game then shows
        TestSupport.await(() -> game.questionFragment != null);
        // The opponent's name is known only after the quiz has loaded, hence the wait for the
        // question fragment just above.
        assertEquals("rival", ((TextView) game.findViewById(R.id.player2_name)).getText().toString());
    }
}
