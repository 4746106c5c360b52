/*
 * Robolectric tests for the home screen: its header and tile fragments, the toolbar menu and what
 * each item launches, the notification bell and the rate prompt. start() waits for the connection
 * check, builds the activity and then idles the main looper, so that work the activity posts
 * (dialogs, header data) has run before any assertion. Activities started from the home screen are
 * read back as intents through next and target. The rate test works by writing the first-start
 * time straight into the RateDialogHelper preferences and then starting the home screen again.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.GovApplication;
import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.InfoDialogFragment;
import unnamed.MainFragment;
import unnamed.ProfileFragment;
import unnamed.UserPrefs;

/** The home screen, its header, tiles, menu, bell and rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    private static MainActivity start() throws Exception {
        TestSupport.awaitConnectionCheck();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs tasks queued on the main thread during setup, such as showing dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean shows(MainActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return true;
            }
        }
        return false;
    }

    private static Intent next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static Intent clickMenu(MainActivity activity, int id) {
        // Asserting the click was handled catches an item missing from the menu before the intent
        // is read.
        assertTrue(shadowOf(activity).clickMenuItem(id));
        return next(activity);
    }

    private static MenuItem menuItem(MainActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu().findItem(id);
    }

    private static int bell(MainActivity activity) {
        // Gives the drawable resource the bell icon was created from, so read and unread states
        // compare by id.
        return shadowOf(menuItem(activity, R.id.action_notifications).getIcon()).getCreatedFromResId();
    }

    @Test
    public void aRecreatedHomeHoldsOneHeaderAndOneSetOfTiles() throws Exception {
        TestSupport.awaitConnectionCheck();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreation must not stack a second header or tile fragment on top of the restored ones.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int headers = 0;
        int tiles = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            headers += fragment != null && fragment.getId() == R.id.header ? 1 : 0;
            tiles += fragment != null && fragment.getId() == R.id.buttons ? 1 : 0;
        }
        assertEquals(1, headers);
        assertEquals(1, tiles);
    }

    @Test
    public void loggedOutHomeShowsInfoOnceTilesAndMenu() throws Exception {
        MainActivity activity = start();
        assertTrue(shows(activity, InfoDialogFragment.class));
        assertTrue(shows(activity, MainFragment.class));
        // The info dialog appears on the first start only; a second start shows none.
        assertFalse(shows(start(), InfoDialogFragment.class));

        activity.findViewById(R.id.imageView).performClick();
        assertEquals(LoginActivity.class.getName(), target(next(activity)));
        activity.findViewById(R.id.button_knowledge).performClick();
        assertEquals(FAQsActivity.class.getName(), target(next(activity)));
        activity.findViewById(R.id.button_choice).performClick();
        assertEquals(ElectionActivity.class.getName(), target(next(activity)));
        activity.findViewById(R.id.button_play).performClick();
        assertEquals(StartGameActivity.class.getName(), target(next(activity)));

        assertEquals(LoginActivity.class.getName(), target(clickMenu(activity, R.id.action_notifications)));
        int[] pages = {R.id.action_impressum, R.id.action_agb, R.id.design_and_development};
        for (int page : pages) {
            Intent intent = clickMenu(activity, page);
            assertEquals(WebViewActivity.class.getName(), target(intent));
            // Each web page item passes its address in the "url" extra.
            assertTrue(intent.getStringExtra("url").startsWith("http"));
        }
        // Recommending and feedback both open a chooser; the real ACTION_SEND or ACTION_SENDTO
        // intent is its EXTRA_INTENT.
        Intent share = clickMenu(activity, R.id.action_app_recommendation);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.quiz-studio.example/landing"));
        Intent mail = ((Intent) clickMenu(activity, R.id.action_app_feedback).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());

        ShadowAlertDialog.reset();
        clickMenu(activity, R.id.action_rating);
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(rating);
        assertEquals(activity.getString(R.string.app_rate_title), shadowOf(rating).getTitle().toString());
        // The version item's title is the app_version string plus " 1.0".
        assertEquals(activity.getString(R.string.app_version) + " 1.0", menuItem(activity, R.id.app_version).getTitle().toString());
    }

    @Test
    public void loggedInHeaderAndBellFollowingReload() throws Exception {
        TestSupport.logIn("home1", "secret1");
        MainActivity activity = start();
        assertTrue(shows(activity, ProfileFragment.class));
        assertEquals("home1", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // Ranking and score appear only after score data has been loaded and stored.
        TestSupport.await(() -> UserPrefs.loadScoreData(activity) != null);
        assertTrue(((TextView) activity.findViewById(R.id.ranking)).getText().toString().matches("Platz \\d+"));
        assertEquals("0 Punkte", ((TextView) activity.findViewById(R.id.score)).getText().toString());
        assertEquals(NotificationsActivity.class.getName(), target(clickMenu(activity, R.id.action_notifications)));
        assertEquals(R.drawable.ic_action_bell_read, bell(activity));

        // Setting "unread" and broadcasting "reload" makes the open activity redraw the bell as
        // unread without a restart.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("unread", true).commit();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("reload"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_action_bell_unread, bell(activity));
    }

    @Test
    public void ratePromptAfterSevenDaysAndItsButtons() throws Exception {
        Context app = GovApplication.getInstance();
        UserPrefs.isFirstAppStart(app);
        android.content.SharedPreferences rate = app.getSharedPreferences("RateDialogHelper", Context.MODE_PRIVATE);
        // A day is 86400000 ms, so this puts first start 518400000 ms back. Six days is under the
        // seven needed, so no prompt shows.
        rate.edit().putLong("first_start", System.currentTimeMillis() - 6 * 86400000L).commit();
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Eight days back passes the threshold and the prompt shows on start.
        rate.edit().putLong("first_start", System.currentTimeMillis() - 8 * 86400000L).commit();
        MainActivity activity = start();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // After the neutral button the next start shows no prompt. The test writes the eight-day
        // time again before expecting the prompt back.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertFalse(prompt.isShowing());
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        rate.edit().putLong("first_start", System.currentTimeMillis() - 8 * 86400000L).commit();
        activity = start();
        // The positive button opens this package's store page. Later starts show no prompt even
        // though first_start still lies eight days back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
