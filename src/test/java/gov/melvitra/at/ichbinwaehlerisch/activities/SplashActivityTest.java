/*
 * Tests SplashActivity's start against GovApplication's connection check and the quiz test server.
 * After the splash delay, the activity either starts MainActivity and finishes, or it shows the
 * "connection_problem" dialog. Every test shares the application's check, so each one waits for a
 * running check before it acts. Tests that stop the server or point the check elsewhere put it
 * back through url. exitStatus() catches the System.exit that the dialog's exit path calls, so the
 * test JVM keeps running. The last test stores a user with a token the server does not know and
 * expects the check to log that user out.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import gov.melvitra.at.ichbinwaehlerisch.GovApplication;
import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.Permission;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.QuizServer;
import unnamed.UserPrefs;

/** The start and the connection dialog, and the bind at start. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The server address that startServer returns. It is used to restart the server and to reset
     * the "quiz.server.url" property after a test changes it.
     */
    private static String url;

    @BeforeClass
    public static void startServer() throws Exception {
        url = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        QuizServer.stop();
    }

    /** Waits for the application's handshake, then lets the splash's 4 s delay pass. */
    static ActivityController<SplashActivity> launch() throws Exception {
        // The splash must see a finished check, or it would still be waiting when the assertions
        // run.
        TestSupport.awaitConnectionCheck();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // idleFor moves the main looper's clock ahead by 4 s, so the delayed work the splash
        // posted runs without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return controller;
    }

    private static void restartServerDown() throws Exception {
        // The server is stopped before the new check starts, so that check fails. Awaiting it
        // means the next launch sees the failed result.
        QuizServer.stop();
        GovApplication.startConnectionCheck();
        TestSupport.awaitConnectionCheck();
    }

    private static DialogFragment connectionDialog(SplashActivity activity) {
        // Returns null while no dialog is shown, which the timeout test relies on.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("connection_problem");
    }

    @Test
    public void startReachesMainActivity() throws Exception {
        SplashActivity activity = launch().get();
        // getNextStartedActivity returns the intent that Robolectric recorded for the splash's
        // start of the next screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Runs the action and returns the status of the System.exit it calls (-1: none). */
    private static int exitStatus(Runnable action) {
        // The previous manager is restored in finally. Otherwise the permissive manager below
        // would stay in place for every later test.
        SecurityManager before = System.getSecurityManager();
        // A one-element array lets the anonymous class write the status, since it can only capture
        // effectively final locals. It stays -1 if no exit happens.
        final int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so only exit is intercepted.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing stops System.exit from ending the JVM. The exception unwinds out of the
                // action into the catch below.
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
            // System.exit(0) after finish()
        } finally {
            System.setSecurityManager(before);
        }
        return exitStatus[0];
    }

    @Test
    public void unreachableServerShowsDialogWhoseExitOrBackEndsTheActivity() throws Exception {
        restartServerDown();
        try {
            SplashActivity activity = launch().get();
            DialogFragment dialog = connectionDialog(activity);
            assertNotNull(dialog);
            // The exit button must call System.exit with status 0 and leave the activity
            // finishing.
            assertEquals(0, exitStatus(() -> dialog.getDialog().findViewById(R.id.exit).performClick()));
            assertTrue(activity.isFinishing());

            // back on the dialog cancels it, and the host leaves as well
            SplashActivity again = launch().get();
            DialogFragment shown = connectionDialog(again);
            assertEquals(0, exitStatus(() -> {
                shown.getDialog().onBackPressed();
                // Idling the looper runs the cancel handling posted by back, so the exit happens
                // inside the action that exitStatus watches.
                shadowOf(Looper.getMainLooper()).idle();
            }));
            assertTrue(again.isFinishing());
        } finally {
            // The server is restarted even when an assertion fails, so the class's other tests
            // still find it.
            TestSupport.restartServer(url);
        }
    }

    @Test
    public void splashWaitsForARunningCheckWithoutHoldingTheMainThread() throws Exception {
        TestSupport.awaitConnectionCheck();
        // Port 0 lets the system pick a free port on loopback.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // a server that takes the connection and never answers: the check runs until its timeout
            System.setProperty("quiz.server.url", "http://127.0.0.1:" + silent.getLocalPort());
            GovApplication.startConnectionCheck();
            // The property is set back as soon as the check has started, so the checks of later
            // tests go to the real server.
            System.setProperty("quiz.server.url", url);
            SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // Four seconds after the start, the check is still running and no dialog is shown yet,
            // so the splash is waiting for the result. idleFor returned, which shows the main
            // thread was never held.
            assertTrue(GovApplication.isConnectionCheckRunning());
            assertNull(connectionDialog(activity));
            TestSupport.awaitConnectionCheck();
            // Once the check has timed out, one more second of looper time lets the splash act on
            // the failure and show the dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNotNull(connectionDialog(activity));
        }
    }

    @Test
    public void retryAfterTheServerComesBackReachesMainActivity() throws Exception {
        restartServerDown();
        SplashActivity activity = launch().get();
        DialogFragment dialog = connectionDialog(activity);
        assertNotNull(dialog);
        TestSupport.restartServer(url);
        // Retry starts a new check against the restarted server. The test awaits it, then gives
        // the splash one second to move on.
        dialog.getDialog().findViewById(R.id.retry).performClick();
        TestSupport.awaitConnectionCheck();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedBindLogsTheUserOut() throws Exception {
        TestSupport.awaitConnectionCheck();
        // commit writes at once, so the check started below already sees this logged-in user with
        // a token the server does not know.
        PreferenceManager.getDefaultSharedPreferences(GovApplication.getInstance()).edit()
                .putString("user_data", "{\"userid\":9999,\"auth_token\":\"not-a-token\"}")
                .putBoolean("isUserLoggedIn", true).commit();
        assertTrue(UserPrefs.isUserLoggedIn(GovApplication.getInstance()));
        GovApplication.startConnectionCheck();
        TestSupport.awaitConnectionCheck();
        // The check's bind is refused, and the user must end up logged out.
        TestSupport.await(() -> !UserPrefs.isUserLoggedIn(GovApplication.getInstance()));
    }
}
