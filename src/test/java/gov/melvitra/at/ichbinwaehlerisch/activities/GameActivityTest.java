/*
 * Plays quizzes end to end on QuizServer: the hub's buttons, a training game, a challenge finished
 * by both players, a timeout, and two ways to quit. Each test builds the activity an intent names
 * by hand with open. It drives the paused main looper through the question intro and the answer
 * timer with idleFor, and answers through play, which reads the right answer from the game's
 * current question. State passes between steps through the logged-in user stored in UserPrefs and
 * the quiz kept on the server, so the order of logIn calls decides who plays.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import gov.melvitra.at.ichbinwaehlerisch.GovApplication;
import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.QuizServer;
import unnamed.InfoDialogFragment;

/** The game hub, a quiz played in GameActivity and its result in GameResultActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Indexed by answer position 0 to 3, the same order pick uses for currentQuestion.answer.
     */
    private static final int[] ANSWERS = {R.id.answer0, R.id.answer1, R.id.answer2, R.id.answer3};

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        QuizServer.stop();
    }

    /** Starts the activity the intent names, as the system would. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Asserting first turns a missing intent into a clear failure instead of a
        // NullPointerException on getComponent.
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The index of the current question's right (or, with right false, some wrong) answer. */
    private static int pick(GameActivity game, boolean right) {
        // Scans from the last answer down, so with several wrong answers the highest index wins:
        // for right, wrong, wrong, wrong and right false it returns 3. With no match it throws
        // AssertionError.
        for (int i = 3; i >= 0; i--) {
            if (game.currentQuestion.answer.get(i).isright == right) {
                return i;
            }
        }
        throw new AssertionError();
    }

    /** Waits for the quiz, then answers the next questions right or wrong, each after its 2 s intro. */
    private static void play(GameActivity game, boolean... right) throws Exception {
        // The question fragment appears after the quiz loads, so waiting for it ensures
        // currentQuestion is set before pick reads it.
        TestSupport.await(() -> game.questionFragment != null);
        for (boolean r : right) {
            // Two virtual seconds let the intro pass before the answer is clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            View page = game.questionFragment.getView();
            int chosen = pick(game, r);
            page.findViewById(ANSWERS[chosen]).performClick();
            // the choice stops the timer
            float left = game.progressBar.getProgress();
            // The bar must be unchanged after one more virtual second, which shows the timer
            // stopped; left above zero shows the click came in time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(left, game.progressBar.getProgress(), 0f);
            assertTrue(left > 0);
            assertTrue(page.findViewById(R.id.nextQuestion).getVisibility() == View.VISIBLE);
            assertFalse(page.findViewById(ANSWERS[chosen]).isClickable());
            // the chosen answer and the right one change colour, the others stay
            assertTrue(page.findViewById(ANSWERS[chosen]).getBackground() instanceof TransitionDrawable);
            assertTrue(page.findViewById(ANSWERS[pick(game, true)]).getBackground() instanceof TransitionDrawable);
            // There are four buttons. A right pick colours only itself, leaving 3 plain. A wrong
            // pick colours itself and the right answer, leaving 2.
            assertEquals(r ? 3 : 2, countPlain(page));
            page.findViewById(R.id.nextQuestion).performClick();
            // Idling lets the next question's page appear before the loop reads
            // game.questionFragment again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Counts the answer buttons whose background is not a TransitionDrawable, that is, the ones
     * left uncoloured.
     */
    private static int countPlain(View page) {
        int plain = 0;
        for (int id : ANSWERS) {
            plain += page.findViewById(id).getBackground() instanceof TransitionDrawable ? 0 : 1;
        }
        return plain;
    }

    /** Waits for the result screen the game opens and starts it. */
    private static GameResultActivity result(GameActivity game) throws Exception {
        // The result intent is read only after the game is finishing, so it has been started by
        // then.
        TestSupport.await(() -> game.isFinishing());
        return open(GameResultActivity.class, shadowOf(game).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void trainingFromTheHubIsPlayedToItsResult() throws Exception {
        // logged out, challenge and training ask for the login first
        TestSupport.awaitConnectionCheck();
        // The hub is built before login, so the later clicks show that it checks the login state
        // at click time.
        StartGameActivity hub = Robolectric.buildActivity(StartGameActivity.class).setup().get();
        hub.findViewById(R.id.training).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.challenge).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        TestSupport.logIn("trainer", "pw1");
        hub.findViewById(R.id.challenge).performClick();
        assertEquals(ChallengeActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // the first training shows the info dialog, the next one the game
        hub.findViewById(R.id.training).performClick();
        // Idling commits the dialog fragment's transaction before the fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();
        // The first training click must start no activity; the info dialog comes instead.
        assertNull(shadowOf(hub).getNextStartedActivity());
        boolean info = false;
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            info |= f instanceof InfoDialogFragment;
        }
        assertTrue(info);
        // The second click goes straight to the game without the dialog.
        hub.findViewById(R.id.training).performClick();
        GameActivity game = open(GameActivity.class, shadowOf(hub).getNextStartedActivity());

        // Right, wrong, right, right, wrong, right: four right of six.
        play(game, true, false, true, true, false, true);
        assertEquals(6, game.answers.size());
        GameResultActivity result = result(game);
        // In these tests status 3 comes with the training result, 0 with a challenge waiting for
        // its opponent, and 1 with a finished one.
        assertEquals(3, result.quizStatus.status);
        // The points shown equal the 4 right answers.
        assertEquals("4", text(result, R.id.points));
        assertEquals(hub.getString(R.string.questionsRight), text(result, R.id.info));
        // Training has no second player, so neither the revanche button nor the second player's
        // icon is shown.
        assertEquals(View.GONE, result.findViewById(R.id.revanche).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.icon_player2).getVisibility());
        result.findViewById(R.id.continue_button).performClick();
        // Continue closes the result screen.
        assertTrue(result.isFinishing());

        // the hub's pages open over the game background
        hub.findViewById(R.id.highscore).performClick();
        assertEquals(HighscoreActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // Buttons and page classes are paired by index; each intent must carry an http url and the
        // game background.
        int[] buttons = {R.id.ipad_button, R.id.rules_button, R.id.winners_button};
        Class<?>[] pages = {ParticipationActivity.class, WebViewActivity.class, WebViewActivity.class};
        for (int i = 0; i < 3; i++) {
            hub.findViewById(buttons[i]).performClick();
            Intent page = shadowOf(hub).getNextStartedActivity();
            assertEquals(pages[i].getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").startsWith("http"));
            assertEquals(R.drawable.game_background, page.getIntExtra("background", 0));
        }
    }

    @Test
    public void challengeIsPlayedByBothToTheFinishedResult() throws Exception {
        // Both users are added and logged in; ann logs in last, so she is the current user when
        // the challenge starts.
        long bob = TestSupport.logIn("bob", "pw2");
        long ann = TestSupport.logIn("ann", "pw3");
        // A UserData as JSON for the opponent extra; the type value is copied as it stands.
        String bobJson = "{\"type\":6002,\"itemid\":\"" + bob + "\",\"username\":\"bob\"}";
        // ann challenges bob from his profile's extras; her result waits for him
        Intent challenge = new Intent(GovApplication.getInstance(), StartQuizActivity.class).putExtra("opponent", bobJson);
        StartQuizActivity start = Robolectric.buildActivity(StartQuizActivity.class, challenge).setup().get();
        assertEquals("bob", text(start, R.id.name_player_2));
        start.findViewById(R.id.button_play).performClick();
        GameActivity game = open(GameActivity.class, shadowOf(start).getNextStartedActivity());
        assertEquals("bob", text(game, R.id.player2_name));
        // ann scores 3 of 6: three right, then three wrong.
        play(game, true, true, true, false, false, false);
        GameResultActivity waiting = result(game);
        // Status 0 while bob has not played: his score shows "-" and no revanche is offered.
        assertEquals(0, waiting.quizStatus.status);
        assertEquals(waiting.getString(R.string.game_not_finished_title), text(waiting, R.id.result));
        assertEquals("-", text(waiting, R.id.score_player_2));
        assertEquals(View.GONE, waiting.findViewById(R.id.revanche).getVisibility());

        // a second challenge while this one is open: error 90, its OK closes the game
        GameActivity again = Robolectric.buildActivity(GameActivity.class, new Intent(challenge)).setup().get();
        // The error arrives after a server round trip, so the test waits until the newest alert
        // shows that message.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().equals(again.getString(R.string.err_open_quiz)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        // The game never got a question fragment, so no quiz was shown.
        assertNull(again.questionFragment);

        // bob opens the invite (quiz id and ann as opponent) and finishes the quiz
        TestSupport.logIn("bob", "pw2");
        // The quiz id comes from ann's game, which ties bob's play to her quiz.
        String quizId = game.quizData.getItemID();
        String annJson = "{\"type\":6002,\"itemid\":\"" + ann + "\",\"username\":\"ann\"}";
        // With the quizid extra, bob answers ann's existing quiz, which is what makes the result
        // below finished.
        Intent invite = new Intent(GovApplication.getInstance(), StartQuizActivity.class).putExtra("opponent", annJson).putExtra("quizid", quizId);
        start = Robolectric.buildActivity(StartQuizActivity.class, invite).setup().get();
        start.findViewById(R.id.button_play).performClick();
        GameActivity answer = open(GameActivity.class, shadowOf(start).getNextStartedActivity());
        // bob gets five right and one wrong, so the score is 5 to ann's 3.
        play(answer, true, true, true, true, true, false);
        GameResultActivity finished = result(answer);
        // Status 1: both players have played.
        assertEquals(1, finished.quizStatus.status);
        assertEquals("5", text(finished, R.id.score_player_1));
        assertEquals("3", text(finished, R.id.score_player_2));
        assertEquals("70", text(finished, R.id.points));
        assertEquals("ann", text(finished, R.id.name_player_2));
        assertEquals(View.VISIBLE, finished.findViewById(R.id.revanche).getVisibility());
        finished.findViewById(R.id.share).performClick();
        // The share click starts a chooser whose EXTRA_INTENT holds the share intent; its text
        // must carry the opponent's score as p2=3.
        Intent share = shadowOf(finished).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("p2=3"));
        finished.findViewById(R.id.revanche).performClick();
        Intent revanche = shadowOf(finished).getNextStartedActivity();
        assertEquals(StartQuizActivity.class.getName(), revanche.getComponent().getClassName());
        // The revanche intent names ann as the opponent: the itemid of the UserData parsed from
        // its extra equals her id.
        assertEquals(String.valueOf(ann), new Gson().fromJson(revanche.getStringExtra("opponent"), gov.melvitra.at.ichbinwaehlerisch.api.models.UserData.class).getItemID());
    }

    @Test
    public void aTimeoutCountsAsWrong() throws Exception {
        TestSupport.logIn("sleepy", "pw4");
        // Built with no intent extras, for the current user sleepy.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        TestSupport.await(() -> game.questionFragment != null);
        // the bar and its number icon go green, yellow, red as the 15 s run out
        int[] colors = {R.color.red, R.color.red, R.color.red, R.color.red, R.color.yellow, R.color.yellow,
                R.color.yellow, R.color.yellow, R.color.green};
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        java.util.Set<Object> icons = new java.util.HashSet<>();
        // Steps of half a second, at most 40 of them (20 s), cover the whole timer; the loop stops
        // once the bar is empty.
        for (int step = 0; step < 40 && game.progressBar.getProgress() > 0; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // colors is indexed by seconds left, capped at 8: 0 to 3 red, 4 to 7 yellow, 8 and
            // above green. With 5 seconds left, for example, the bar must be yellow.
            assertEquals(game.getResources().getColor(colors[Math.min(game.secondsLeft, 8)]), game.progressBar.getProgressColor());
            seen.add(game.progressBar.getProgressColor());
            icons.add(((android.widget.ImageView) game.progressBar.findViewById(
                    com.akexorcist.roundcornerprogressbar.R.id.iv_progress_icon)).getDrawable());
        }
        // All three colours must appear during the run.
        assertEquals(3, seen.size());
        // The set holds distinct drawable objects, so at least 14 different number icons must be
        // seen during the countdown.
        assertTrue(icons.size() >= 14);
        assertEquals(0f, game.progressBar.getProgress(), 0f);
        View page = game.questionFragment.getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.nextQuestion).getVisibility());
        assertFalse(page.findViewById(R.id.answer0).isClickable());
        // After a timeout only the right answer is coloured, leaving 3 plain.
        assertEquals(3, countPlain(page));
        // Kept before the click, because nextQuestion replaces currentQuestion.
        gov.melvitra.at.ichbinwaehlerisch.api.models.QuestionData timedOut = game.currentQuestion;
        page.findViewById(R.id.nextQuestion).performClick();
        // a wrong answer of the timed-out question is recorded, and the next question follows
        assertEquals(1, game.answers.size());
        boolean wrong = false;
        for (gov.melvitra.at.ichbinwaehlerisch.api.models.AnswerData a : timedOut.answer) {
            // game.answers maps question id to the answer id given; the one recorded must be a
            // wrong answer of the timed-out question.
            wrong |= !a.isright && a.answerid.equals(game.answers.get(timedOut.questionid));
        }
        assertTrue(wrong);
        // A different question id shows the game moved on.
        assertNotEquals(timedOut.questionid, game.currentQuestion.questionid);
    }

    @Test
    public void quittingWhileTheQuizLoadsLeavesTheGame() throws Exception {
        TestSupport.logIn("early", "pw6");
        // A PausedExecutorService holds AsyncTask work until runAll, so the quiz can be made to
        // arrive after the player quits.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        try {
            // back cancels the loading dialog before the quiz arrives, then quit
            GameActivity loading = Robolectric.buildActivity(GameActivity.class).setup().get();
            // Cancelling the loading dialog, as back would, must bring up the quit question
            // checked next.
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
            // The negative button quits, as in quittingSendsTheAnswersSoFar.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(loading.isFinishing());
            // Running the held tasks now delivers the quiz to an activity that is already
            // finishing, which must not show it.
            tasks.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(loading.questionFragment);
        } finally {
            // Restoring the default executor in finally keeps later tests from waiting on held
            // tasks.
            ShadowPausedAsyncTask.overrideExecutor(null);
            // shutdownNow drops any tasks still held.
            tasks.shutdownNow();
        }
    }

    @Test
    public void quittingSendsTheAnswersSoFar() throws Exception {
        TestSupport.logIn("quitter", "pw5");
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Two right answers before quitting.
        play(game, true, true);
        // Lets the third question's intro pass before its cancel button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        game.questionFragment.getView().findViewById(R.id.cancel).performClick();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.cancelGameMessage), shadowOf(quit).getMessage());
        // continue keeps the game
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());
        // Back brings up the quit dialog again; its negative button ends the game.
        game.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GameResultActivity result = result(game);
        // Both the score and the answer count are 2: only the answers given before quitting count.
        assertEquals(2, result.quizStatus.myscore);
        assertEquals(2, game.answers.size());
    }
}
