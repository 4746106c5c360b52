/*
 * Robolectric tests for the login screen and the home header it affects, against a quiz server
 * that is started and stopped once per class. Each test waits for the connection check first. The
 * UI is then driven through the helpers: type fills a field, error reads its validation message,
 * and clickAndWait blocks until the screen finishes or an alert appears. canLogIn asks the server
 * directly for a token, so a test can confirm a password change without the UI. Login state lives
 * in UserPrefs and carries over between activities within a test. MainActivity is paused and
 * stopped, then restarted, to see its header react to that state.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.GovApplication;
import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import java.io.ByteArrayInputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.QuizServer;
import unnamed.ApiClient;
import unnamed.CropImageDialog;
import unnamed.LoggedInFragment;
import unnamed.LoggedOutFragment;
import unnamed.MainFragment;
import unnamed.ProfileFragment;
import unnamed.QuizApi;
import unnamed.ResetPasswordDialogFragment;
import unnamed.Sha256Hasher;
import unnamed.UserPrefs;

/** Log in, register with an avatar, reset the password, edit the profile and log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        QuizServer.stop();
    }

    @Before
    public void connect() throws Exception {
        TestSupport.awaitConnectionCheck();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity activity, int id) {
        // Reads the message that local validation sets on the field; it stays null when the check
        // passes.
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Clicks and waits until the screen closes or an error dialog shows. */
    private static void clickAndWait(final Activity activity, int id) throws Exception {
        // Clearing earlier dialogs makes the wait below react only to a dialog raised by this
        // click. The wait ends on success (the activity finishes) or on a server error (an alert
        // shows).
        ShadowAlertDialog.reset();
        activity.findViewById(id).performClick();
        TestSupport.await(() -> activity.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    private static String errorDialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no error dialog", dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    private static String string(int id) {
        return GovApplication.getInstance().getString(id);
    }

    private static Fragment header(MainActivity activity) {
        // The fragment in the header container is MainFragment while logged out and
        // ProfileFragment while logged in.
        return activity.getSupportFragmentManager().findFragmentById(R.id.header);
    }

    private static boolean canLogIn(String name, String password) {
        // Sends the SHA-256 hex of the password with the device id, the same form addUser stores,
        // so it succeeds only if the server accepts that pair.
        return QuizApi.authToken(GovApplication.getInstance(), name, Sha256Hasher.sha256Hex(password),
                ApiClient.getDeviceId(GovApplication.getInstance())).isSuccess();
    }

    @Test
    public void logInFromTheHomeHeaderRefusesEmptyFieldsAndWrongPasswordThenShowsTheProfile() throws Exception {
        QuizServer.addUser("anna", "anna@example.org", Sha256Hasher.sha256Hex("secret1"));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(header(home.get()) instanceof MainFragment);
        // The header image launches LoginActivity. The captured intent is reused to build the
        // login screen the user would reach.
        home.get().findViewById(R.id.imageView).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Stopping home now lets restart().resume() later run its restart path with the new login
        // state.
        home.pause().stop();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoggedOutFragment);
        // Validation runs before any request and checks the username first: empty fields give the
        // username error, and a filled name gives the password error.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(string(R.string.error_username), error(login, R.id.login_username));
        type(login, R.id.login_username, "anna");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(string(R.string.error_password), error(login, R.id.login_password));

        // A wrong password keeps the screen open, shows the server error as a dialog and stores no
        // user.
        type(login, R.id.login_password, "wrong");
        clickAndWait(login, R.id.login_button);
        assertFalse(login.isFinishing());
        assertEquals(string(R.string.ERR_CREDENTIALS_NOT_VALID), errorDialogText());
        assertFalse(UserPrefs.isUserLoggedIn(login));

        type(login, R.id.login_password, "secret1");
        clickAndWait(login, R.id.login_button);
        assertTrue(login.isFinishing());
        assertTrue(UserPrefs.isUserLoggedIn(login));
        assertEquals("anna", UserPrefs.loadUserData(login).username);

        // Resuming home must swap its header to the profile, showing the stored username.
        home.restart().resume();
        assertTrue(header(home.get()) instanceof ProfileFragment);
        assertEquals("anna", ((TextView) header(home.get()).getView().findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void registerFromTheMenuWithACroppedAvatarThenATakenNameIsRefused() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While logged out the bell menu item leads to the login screen, not to notifications.
        shadowOf(home).clickMenuItem(R.id.action_notifications);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.register_username, "bert");
        login.findViewById(R.id.register_button).performClick();
        assertEquals(string(R.string.error_mail), error(login, R.id.register_email));

        // Tapping the avatar asks for content. A picked image URI, backed here by a three-byte
        // stream, leads asynchronously to a crop dialog whose done button applies the crop.
        login.findViewById(R.id.avatar).performClick();
        Intent pick = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/1");
        shadowOf(login.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        TestSupport.await(() -> findCropDialog(login) != null);
        findCropDialog(login).getDialog().findViewById(R.id.done).performClick();

        type(login, R.id.register_email, "bert@example.org");
        type(login, R.id.register_password, "pass1");
        clickAndWait(login, R.id.register_button);
        assertTrue(login.isFinishing());
        UserData user = UserPrefs.loadUserData(login);
        assertEquals("bert", user.username);
        // After registration the stored avatar URL ends in /avatar/ plus the user's item id; the
        // URL is the failure message.
        assertTrue(user.avatarurl, user.avatarurl.endsWith("/avatar/" + user.getItemID()));
        assertTrue(canLogIn("bert", "pass1"));

        UserPrefs.logout(login);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The name differs from the registered one only in letter case, yet the server is expected
        // to reject it as taken.
        type(again, R.id.register_username, "Bert");
        type(again, R.id.register_email, "other@example.org");
        type(again, R.id.register_password, "pass2");
        clickAndWait(again, R.id.register_button);
        assertFalse(again.isFinishing());
        assertEquals(string(R.string.ERR_USERNAME_EXISTS), errorDialogText());
        assertFalse(UserPrefs.isUserLoggedIn(again));
    }

    @Test
    public void aRecreatedLoginScreenKeepsItsOneFormWhichGetsTheCroppedAvatar() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        type(controller.get(), R.id.register_username, "carla");
        // Recreation must leave exactly one form in the container, with typed text restored.
        controller.recreate();
        LoginActivity login = controller.get();
        int forms = 0;
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            // Entries in getFragments can be null, hence the check before getId.
            forms += fragment != null && fragment.getId() == R.id.container ? 1 : 0;
        }
        assertEquals(1, forms);
        assertEquals("carla", ((EditText) login.findViewById(R.id.register_username)).getText().toString());
        Bitmap cropped = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The cropped bitmap must reach the avatar of the surviving form as the same instance, not
        // a copy.
        login.onCropResult(cropped);
        assertSame(cropped, ((BitmapDrawable) ((ImageView) login.findViewById(R.id.avatar)).getDrawable()).getBitmap());
    }

    /**
     * Returns the first crop dialog in the fragment manager, or null while it has not been added
     * yet.
     */
    private static DialogFragment findCropDialog(LoginActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CropImageDialog) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void resetPasswordRefusesAnEmptyAndAnUnknownMailAndClosesForAKnownOne() throws Exception {
        QuizServer.addUser("carla", "carla@example.org", Sha256Hasher.sha256Hex("pw"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.reset_password).performClick();
        TestSupport.await(() -> findReset(login) != null);
        ResetPasswordDialogFragment reset = findReset(login);
        final Dialog dialog = reset.getDialog();
        final TextView button = (TextView) dialog.findViewById(R.id.reset);
        EditText mail = (EditText) dialog.findViewById(R.id.email_input);

        // An empty mail fails locally with a field error; no request is sent.
        button.performClick();
        assertEquals(string(R.string.error_mail), mail.getError());

        mail.setText("nobody@example.org");
        button.performClick();
        // For an unknown mail the server error replaces the button's text and the dialog stays
        // open; a known mail dismisses it.
        TestSupport.await(() -> string(R.string.ERR_CREDENTIALS_NOT_VALID).equals(button.getText().toString()));
        assertTrue(dialog.isShowing());

        mail.setText("carla@example.org");
        button.performClick();
        TestSupport.await(() -> !dialog.isShowing());
    }

    private static ResetPasswordDialogFragment findReset(LoginActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ResetPasswordDialogFragment) {
                return (ResetPasswordDialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void editChecksTheCurrentPasswordAndChangesMailAndPassword() throws Exception {
        TestSupport.logIn("dora", "old1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A logged-in user gets the edit form, prefilled with the stored mail.
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoggedInFragment);
        assertEquals("dora@example.org", ((EditText) login.findViewById(R.id.email_input)).getText().toString());
        // Saving without the current password fails locally; with a wrong one the server refuses
        // and nothing changes.
        login.findViewById(R.id.save).performClick();
        assertEquals(string(R.string.error_password), error(login, R.id.current_password));

        type(login, R.id.email_input, "dora@example.net");
        type(login, R.id.new_password, "new1");
        type(login, R.id.current_password, "wrong");
        clickAndWait(login, R.id.save);
        assertFalse(login.isFinishing());
        assertEquals(string(R.string.ERR_CREDENTIALS_NOT_VALID), errorDialogText());

        type(login, R.id.current_password, "old1");
        clickAndWait(login, R.id.save);
        // A correct current password applies both changes: the new mail is stored locally and the
        // server accepts only the new password.
        assertTrue(login.isFinishing());
        assertEquals("dora@example.net", UserPrefs.loadUserData(login).eMail);
        assertTrue(canLogIn("dora", "new1"));
        assertFalse(canLogIn("dora", "old1"));
    }

    @Test
    public void logOutShowsTheLoggedOutHeaderAgain() throws Exception {
        TestSupport.logIn("emil", "pw");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(header(home.get()) instanceof ProfileFragment);
        home.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Logging out clears login state and stored user data, and closes the screen; the resumed
        // home then shows the logged-out header.
        login.findViewById(R.id.logout).performClick();
        assertTrue(login.isFinishing());
        assertFalse(UserPrefs.isUserLoggedIn(login));
        assertNull(UserPrefs.loadUserData(login));
        home.restart().resume();
        assertTrue(header(home.get()) instanceof MainFragment);
    }
}
