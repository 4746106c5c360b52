/*
 * Delivers push messages the way the push service does and checks what GcmIntentService makes of
 * them: the notifications it posts, the "unread" preference and the "reload" local broadcasts.
 * push() broadcasts the message with the push action, the app's category and the send permission,
 * then idles the main looper so the app's receiver starts the service. It then builds that
 * IntentService from the started intent and runs handleIntent on the test thread. reloads counts
 * the "reload" broadcasts caught by the receiver registered in setUp. The quiz server runs for the
 * whole class, because the invite test loads its opponent from it.
 */
package gov.melvitra.at.ichbinwaehlerisch.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.GovApplication;
import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;
import gov.melvitra.at.ichbinwaehlerisch.activities.BallotActivity;
import gov.melvitra.at.ichbinwaehlerisch.activities.NotificationsActivity;
import gov.melvitra.at.ichbinwaehlerisch.activities.SplashActivity;
import gov.melvitra.at.ichbinwaehlerisch.activities.StartQuizActivity;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import standin.QuizServer;
import unnamed.Sha256Hasher;

/** Push messages, delivered as the push service does, handled by GcmIntentService. */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

    private Application app;
    /**
     * JUnit makes a new instance for each test, so the count starts at 0 every time.
     */
    private int reloads;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        QuizServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = GovApplication.getInstance();
        // Waiting first keeps the start-up check's network work from overlapping the messages.
        TestSupport.awaitConnectionCheck();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloads++;
            }
        }, new IntentFilter("reload"));
    }

    /** Broadcasts the message as the push service does, then runs the service the receiver started. */
    private void push(String... extras) {
        // The category is the package name, as the push service sets it on messages for this app.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        // Extras come as name and value pairs: ("badge", "3") becomes the extra badge=3. An odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // A broadcast sent with a receiver permission only reaches receivers that hold it, so the
        // permission is granted first.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendBroadcast(intent, "com.google.android.c2dm.permission.SEND");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs on this thread, so the service has finished when it returns. The idle
        // that follows delivers the local broadcasts it sent.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opened(Notification notification) {
        // The saved intent is what the notification would start when tapped.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private boolean unread() {
        // false is the result when the service never wrote the flag.
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("unread", false);
    }

    @Test
    public void silentBadgeSetsUnreadAndReloads() {
        // A badge of 3 sets unread and a badge of 0 clears it. Each silent message reloads once
        // and posts no notification.
        push("action", "silent", "badge", "3");
        assertTrue(unread());
        assertEquals(1, reloads);
        push("action", "silent", "badge", "0");
        assertFalse(unread());
        assertEquals(2, reloads);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void silentWithBadBadgeChangesNothing() {
        push("action", "silent", "badge", "3");
        // Neither "many" nor "-1" is taken as a badge. unread keeps its true from the badge of 3,
        // and the count stays at one reload.
        push("action", "silent", "badge", "many");
        push("action", "silent", "badge", "-1");
        assertTrue(unread());
        assertEquals(1, reloads);
    }

    @Test
    public void inviteOpensStartQuizWithQuizAndOpponent() throws Exception {
        long opponent = QuizServer.addUser("pushInviter", "pushInviter@example.org", Sha256Hasher.sha256Hex("secret1"));
        // The message text is percent-encoded, and the notification must show it decoded, with %20
        // turned into spaces.
        push("action", "invite", "message", "pushInviter%20fordert%20dich%20heraus", "badge", "1",
                "id", "quiz42", "opponent", String.valueOf(opponent));
        assertTrue(unread());
        assertEquals(1, reloads);
        Notification notification = shown(StartQuizActivity.class);
        assertEquals("pushInviter fordert dich heraus", text(notification));
        Intent open = opened(notification);
        assertEquals("quiz42", open.getStringExtra("quizid"));
        // The screen built from the notification's intent must show the opponent's name for the id
        // passed in "opponent".
        StartQuizActivity screen = Robolectric.buildActivity(StartQuizActivity.class, open).setup().get();
        assertEquals("pushInviter", ((TextView) screen.findViewById(R.id.name_player_2)).getText().toString());
    }

    @Test
    public void otherMessagesPostTheirNotifications() {
        push("action", "votingpaper", "message", "Stimmzettel%20ist%20da");
        assertEquals("Stimmzettel ist da", text(shown(BallotActivity.class)));
        // votingpaper posts a notification without a reload, while notifications reloads once.
        assertEquals(0, reloads);
        push("action", "notifications", "message", "Neue%20Nachricht");
        assertEquals("Neue Nachricht", text(shown(NotificationsActivity.class)));
        assertEquals(1, reloads);
        // message_type messages and a plain message without an action all open SplashActivity. The
        // error types prefix the text with the reasons checked below.
        push("message_type", "send_error", "message", "x");
        assertTrue(text(shown(SplashActivity.class)).startsWith("Send error: "));
        push("message_type", "deleted_messages", "message", "y");
        assertTrue(text(shown(SplashActivity.class)).startsWith("Deleted messages on server: "));
        push("message", "Hallo%20du");
        assertEquals("Hallo du", text(shown(SplashActivity.class)));
        push("action", "unknown", "message", "z");
        // Five messages posted notifications, but only three remain, one each for BallotActivity,
        // NotificationsActivity and SplashActivity, so the three for SplashActivity hold one
        // place. The unknown action adds none and does not reload.
        assertEquals(3, notifications().size());
        assertEquals(1, reloads);
    }

    @Test
    public void aMessageWithoutTextStillReleasesTheWakeLock() {
        push("action", "votingpaper");
        // Without a message there is no notification, yet the wake lock the message took must be
        // released.
        assertTrue(notifications().isEmpty());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Returns the first notification whose tap opens target, and fails the test with
     * AssertionError if none does.
     */
    private Notification shown(Class<?> target) {
        for (Notification notification : notifications()) {
            if (opened(notification).getComponent().getClassName().equals(target.getName())) {
                return notification;
            }
        }
        throw new AssertionError("no notification opens " + target.getSimpleName());
    }

    private static String text(Notification notification) {
        return shadowOf(notification).getContentText().toString();
    }
}
