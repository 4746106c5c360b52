package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import gov.melvitra.at.ichbinwaehlerisch.GovApplication;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.QuizServer;

/** Job 17, registration: GcmRegistrar registers at start and sends the token at start, log in and log out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GcmRegistrarTest.PhoneApplication.class)
public class GcmRegistrarTest {

    /** The app on a phone, which has a device id before the app starts (Robolectric's device has none). */
    public static class PhoneApplication extends GovApplication {
        @Override
        public void onCreate() {
            setDeviceId(this, "phone1");
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        QuizServer.stop();
    }

    private static void setDeviceId(Context context, String id) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private static SharedPreferences stored() {
        return GovApplication.getInstance().getSharedPreferences("GcmRegistrar", Context.MODE_PRIVATE);
    }

    private static String awaitStoredToken() throws Exception {
        TestSupport.await(() -> !stored().getString("registration_id", "").isEmpty());
        return stored().getString("registration_id", "");
    }

    @Test
    public void startRegistersAndLogInAndLogOutSendTheStoredTokenAgain() throws Exception {
        GovApplication app = GovApplication.getInstance();
        String token = awaitStoredToken();
        assertTrue(token, token.startsWith(app.getPackageName() + ":123456789012:"));
        assertEquals(token, QuizServer.pushToken("phone1", 0));

        long id = TestSupport.logIn("pushUser1", "secret1");
        TestSupport.await(() -> token.equals(QuizServer.pushToken(null, id)));

        setDeviceId(app, "phone2");
        UserPrefs.logout(app);
        TestSupport.await(() -> token.equals(QuizServer.pushToken("phone2", 0)));
        assertEquals(token, stored().getString("registration_id", ""));
    }

    @Test
    public void tokenOfAnotherAppVersionIsRegisteredAnew() throws Exception {
        awaitStoredToken();
        stored().edit().putString("registration_id", "old").putInt("appVersion", -5).commit();
        setDeviceId(GovApplication.getInstance(), "phone3");
        GcmRegistrar.init(GovApplication.getInstance());
        TestSupport.await(() -> !"old".equals(stored().getString("registration_id", "")));
        TestSupport.await(() -> stored().getString("registration_id", "").equals(QuizServer.pushToken("phone3", 0)));
    }
}
