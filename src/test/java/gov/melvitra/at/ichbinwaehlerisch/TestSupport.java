/*
 * Static helpers that tests call in a fixed order. First, start QuizServer in @BeforeClass so the
 * url exists before the application is built. Then wait for the connection check, then log a user
 * in. await drives the main looper by hand because AsyncTask results are posted there, and
 * PhoneApplication gives each test's application its own device id.
 */
package gov.melvitra.at.ichbinwaehlerisch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import java.util.concurrent.Callable;

import standin.QuizServer;
import unnamed.ApiClient;
import unnamed.QuizApi;
import unnamed.Sha256Hasher;
import unnamed.UserPrefs;

/**
 * Shared by the tests: the stand-in server (start it in @BeforeClass, before the application and its
 * connection check are made), waiting for background work, and a logged-in user.
 */
public final class TestSupport {

    /**
     * Not instantiable; every member is static.
     */
    private TestSupport() {
    }

    /** Starts the stand-in server and points the handshake at it; returns its url. */
    public static String startServer() throws Exception {
        String url = QuizServer.start();
        System.setProperty("quiz.server.url", url);
        return url;
    }

    /** Starts the stand-in server again, after a test stopped it, on the port of the url it had. */
    public static void restartServer(String url) throws Exception {
        // The port is everything after the last colon, so a url ending in :8123 gives 8123. A path
        // after the port would make parseInt throw.
        QuizServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 200 rounds with a 50 ms sleep give roughly ten seconds of real time. The condition is
        // checked once more after the loop, so a timeout fails with "timed out".
        for (int i = 0; i < 200; i++) {
            // Results that background tasks post to the main thread run only when the looper is
            // idled, so each round idles before testing.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    public static void awaitConnectionCheck() throws Exception {
        await(() -> !GovApplication.isConnectionCheckRunning());
    }

    /**
     * The app on a phone, which has a device id before the app starts (Robolectric's device has none);
     * robolectric.properties names it, so the tests and the start run on it. Each test's app is
     * another phone, so that a registration left running by one test is not taken for the next's.
     */
    public static class PhoneApplication extends GovApplication {
        /**
         * Static, so the count runs across every application made in the JVM: phone1, phone2 and
         * so on.
         */
        private static int phones;

        @Override
        public void onCreate() {
            // Set before super.onCreate so the application's own start-up already sees this id.
            setDeviceId(this, "phone" + ++phones);
            super.onCreate();
        }
    }

    public static void setDeviceId(Context context, String id) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Adds a user to the server and logs the app in as that user, as AutoLoginTask does. */
    public static long logIn(String name, String password) throws Exception {
        awaitConnectionCheck();
        // The server stores the SHA-256 hex of the password, and authToken below sends the same
        // hash, so both sides compare equal digests.
        long id = QuizServer.addUser(name, name + "@example.org", Sha256Hasher.sha256Hex(password));
        // Calls QuizApi directly on the test thread instead of through a task, then stores the
        // reply as the app's login.
        UserPrefs.saveLoginResponse(GovApplication.getInstance(), QuizApi.authToken(GovApplication.getInstance(),
                name, Sha256Hasher.sha256Hex(password), ApiClient.getDeviceId(GovApplication.getInstance())));
        assertTrue(UserPrefs.isUserLoggedIn(GovApplication.getInstance()));
        return id;
    }
}
