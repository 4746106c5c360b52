package gov.melvitra.at.ichbinwaehlerisch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import gov.melvitra.at.ichbinwaehlerisch.GovApplication;
import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;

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

/** Job 1 (start and the connection dialog) and job 18 (bind at start). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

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
        TestSupport.awaitConnectionCheck();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return controller;
    }

    private static void restartServerDown() throws Exception {
        QuizServer.stop();
        GovApplication.startConnectionCheck();
        TestSupport.awaitConnectionCheck();
    }

    private static DialogFragment connectionDialog(SplashActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("connection_problem");
    }

    @Test
    public void startReachesMainActivity() throws Exception {
        SplashActivity activity = launch().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableServerShowsDialogWhoseExitEndsTheActivity() throws Exception {
        restartServerDown();
        try {
            SplashActivity activity = launch().get();
            DialogFragment dialog = connectionDialog(activity);
            assertNotNull(dialog);
            SecurityManager before = System.getSecurityManager();
            final int[] exitStatus = {-1};
            System.setSecurityManager(new SecurityManager() {
                @Override public void checkPermission(Permission perm) { }
                @Override public void checkExit(int status) {
                    exitStatus[0] = status;
                    throw new SecurityException("exit");
                }
            });
            try {
                dialog.getDialog().findViewById(R.id.exit).performClick();
            } catch (SecurityException expected) {
                // System.exit(0) after finish()
            } finally {
                System.setSecurityManager(before);
            }
            assertTrue(activity.isFinishing());
            assertEquals(0, exitStatus[0]);
        } finally {
            QuizServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        }
    }

    @Test
    public void retryAfterTheServerComesBackReachesMainActivity() throws Exception {
        restartServerDown();
        SplashActivity activity = launch().get();
        DialogFragment dialog = connectionDialog(activity);
        assertNotNull(dialog);
        QuizServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        dialog.getDialog().findViewById(R.id.retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedBindLogsTheUserOut() throws Exception {
        TestSupport.awaitConnectionCheck();
        PreferenceManager.getDefaultSharedPreferences(GovApplication.getInstance()).edit()
                .putString("user_data", "{\"userid\":9999,\"auth_token\":\"not-a-token\"}")
                .putBoolean("isUserLoggedIn", true).commit();
        assertTrue(UserPrefs.isUserLoggedIn(GovApplication.getInstance()));
        GovApplication.startConnectionCheck();
        TestSupport.awaitConnectionCheck();
        TestSupport.await(() -> !UserPrefs.isUserLoggedIn(GovApplication.getInstance()));
    }
}
