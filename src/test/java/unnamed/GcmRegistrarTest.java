/*
 * Checks that GcmRegistrar stores a registration token in its "GcmRegistrar" preferences and that
 * the token reaches the quiz test server. QuizServer.pushToken is asked for the token it holds
 * under a device id and a user id, with 0 for no user. The token is sent at start under the device
 * id, after log in under the user's id, and after log out under the current device id. A token
 * stored for another app version is replaced and sent anew.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import gov.melvitra.at.ichbinwaehlerisch.GovApplication;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.QuizServer;

/** Registration: GcmRegistrar registers at start and sends the token at start, log in and log out. */
@RunWith(RobolectricTestRunner.class)
public class GcmRegistrarTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        QuizServer.stop();
    }

    private static SharedPreferences stored() {
        return GovApplication.getInstance().getSharedPreferences("GcmRegistrar", Context.MODE_PRIVATE);
    }

    private static String awaitStoredToken() throws Exception {
        // Registration runs in the background, so the test waits until the key, read with "" as
        // the empty default, is filled.
        TestSupport.await(() -> !stored().getString("registration_id", "").isEmpty());
        return stored().getString("registration_id", "");
    }

    @Test
    public void startRegistersAndLogInAndLogOutSendTheStoredTokenAgain() throws Exception {
        GovApplication app = GovApplication.getInstance();
        String token = awaitStoredToken();
        // The token is passed as the assertion message, so a failure shows the token that was
        // actually stored.
        assertTrue(token, token.startsWith(app.getPackageName() + ":123456789012:"));
        // At start the server receives the token for this device with no user.
        TestSupport.await(() -> token.equals(QuizServer.pushToken(ApiClient.getDeviceId(app), 0)));

        long id = TestSupport.logIn("pushUser1", "secret1");
        // After log in the token is sent again under the user's id.
        TestSupport.await(() -> token.equals(QuizServer.pushToken(null, id)));

        // The device id changes before log out, so the token the server holds for "phone2" can
        // only come from the log out.
        TestSupport.setDeviceId(app, "phone2");
        UserPrefs.logout(app);
        TestSupport.await(() -> token.equals(QuizServer.pushToken("phone2", 0)));
        // Log out sends the stored token and leaves it in place.
        assertEquals(token, stored().getString("registration_id", ""));
    }

    @Test
    public void tokenOfAnotherAppVersionIsRegisteredAnew() throws Exception {
        awaitStoredToken();
        // An app version of -5 cannot match the running app, so init must register again instead
        // of reusing "old".
        stored().edit().putString("registration_id", "old").putInt("appVersion", -5).commit();
        TestSupport.setDeviceId(GovApplication.getInstance(), "phone3");
        GcmRegistrar.init(GovApplication.getInstance());
        TestSupport.await(() -> !"old".equals(stored().getString("registration_id", "")));
        // The new token must be stored and also sent under the new device id.
        TestSupport.await(() -> stored().getString("registration_id", "").equals(QuizServer.pushToken("phone3", 0)));
    }
}
