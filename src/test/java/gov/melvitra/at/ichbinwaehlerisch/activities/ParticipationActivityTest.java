/*
 * Robolectric tests for ParticipationActivity, which loads a page given in the "url" extra and
 * offers a participation button. Logged out, the button starts LoginActivity. Logged in, it opens
 * SaveDataDialogFragment, whose name, address, phone and birthday fields are filled here. Saving
 * validates the fields, sends them to the server and finishes the activity. The server's stored
 * details are then read back by reflection. Birthdays are set relative to today so the age limits
 * hold on any run date. A later start shows the button as already participating and without a
 * click listener.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.codetroopers.betterpickers.datepicker.DatePicker;

import gov.melvitra.at.ichbinwaehlerisch.GovApplication;
import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.QuizServer;
import unnamed.ApiClient;
import unnamed.SaveDataDialogFragment;
import unnamed.UserPrefs;

/** Participation, login first, then the form with its checks sends the data. */
@RunWith(RobolectricTestRunner.class)
public class ParticipationActivityTest {

    /**
     * Passed as the "url" extra and compared with the URL the shadow WebView loaded last.
     */
    private static final String PAGE = "http://www.example.org/participation";

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Builds a new activity through setup() on every call; a stored login at that moment decides
     * what the button does.
     */
    private static ParticipationActivity start() {
        Intent intent = new Intent().putExtra("url", PAGE);
        return Robolectric.buildActivity(ParticipationActivity.class, intent).setup().get();
    }

    /** Taps the button as a logged-in user and returns the form that opens. */
    private static SaveDataDialogFragment openForm(ParticipationActivity activity) {
        // The click expects a logged-in user. Idling the main looper lets the dialog's fragment
        // transaction run, and the first fragment is taken as the form.
        activity.findViewById(R.id.participation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (SaveDataDialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static EditText field(SaveDataDialogFragment form, int id) {
        // The inputs live in the dialog's own view, not in the activity's layout.
        return (EditText) form.getDialog().findViewById(id);
    }

    private static void fill(SaveDataDialogFragment form, String name, String phone) {
        // The address is the same in every fill, so only name and phone vary between checks.
        field(form, R.id.username_input).setText(name);
        field(form, R.id.address_input).setText("Hauptplatz 1");
        field(form, R.id.phone_number_input).setText(phone);
    }

    /** The form's save tap with a birthday the given years and days before today. */
    private static void save(SaveDataDialogFragment form, int years, int days) {
        // Sets the birthday through the form's date callback, bypassing the picker. The month is
        // Calendar's zero-based value. For example, years 14 and days -1 give one day after
        // today's date 14 years ago, so the user turns 14 tomorrow. Years 30 and days 0 give a
        // user turning 30 today.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -years);
        born.add(Calendar.DAY_OF_MONTH, -days);
        form.onDialogDateSet(0, born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        form.getDialog().findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the stand-in server holds for the user (read from its memory). */
    @SuppressWarnings("unchecked")
    private static Map<String, String> serverDetails(long userId) throws Exception {
        // Reads QuizServer's static "running" instance, then its "users" map keyed by Long id,
        // then that user's "details" map. All lookups go through private field names, so renaming
        // any of them makes this throw NoSuchFieldException.
        Field running = QuizServer.class.getDeclaredField("running");
        running.setAccessible(true);
        Object server = running.get(null);
        Field users = server.getClass().getDeclaredField("users");
        users.setAccessible(true);
        Object user = ((Map<Long, Object>) users.get(server)).get(userId);
        Field details = user.getClass().getDeclaredField("details");
        details.setAccessible(true);
        return (Map<String, String>) details.get(user);
    }

    @Test
    public void loginFirstThenFormSendsDataAndLabelShows() throws Exception {
        TestSupport.awaitConnectionCheck();
        ParticipationActivity activity = start();
        // The page from the extra must load before any login.
        assertEquals(PAGE, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        activity.findViewById(R.id.participation).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // logIn returns the server's user id, used later to read what was stored for this user.
        long id = TestSupport.logIn("part1", "secret1");
        activity = start();
        SaveDataDialogFragment form = openForm(activity);
        fill(form, "Anna Muster", "0664 123");
        // Tapping the birthday field opens the date picker dialog tagged "date_dialog".
        field(form, R.id.bdPicker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("date_dialog");
        Calendar today = Calendar.getInstance();
        ((DatePicker) picker.getView().findViewById(com.codetroopers.betterpickers.R.id.date_picker)).setDate(today.get(Calendar.YEAR) - 20, 2, 5);
        picker.getView().findViewById(com.codetroopers.betterpickers.R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5.3." + (today.get(Calendar.YEAR) - 20), field(form, R.id.bdPicker).getText().toString());

        // Saves without the save() helper because the picker has already set the birthday.
        form.getDialog().findViewById(R.id.save).performClick();
        // An effectively final copy is needed for the lambda because activity is reassigned above.
        ParticipationActivity shown = activity;
        TestSupport.await(() -> shown.isFinishing());
        Map<String, String> sent = serverDetails(id);
        assertEquals("Anna Muster", sent.get("name"));
        assertEquals("Hauptplatz 1", sent.get("address"));
        assertEquals("0664 123", sent.get("telephone"));
        assertEquals((today.get(Calendar.YEAR) - 20) + "-3-5", sent.get("birthday"));
        assertTrue(UserPrefs.isParticipating(activity));

        // A new activity after a successful save shows participationAlready on a button with no
        // click listener.
        Button again = (Button) start().findViewById(R.id.participation);
        assertEquals(activity.getString(R.string.participationAlready), again.getText().toString());
        assertFalse(again.hasOnClickListeners());
    }

    @Test
    public void aSaveTheServerRefusesShowsItsErrorAndKeepsTheForm() throws Exception {
        TestSupport.awaitConnectionCheck();
        // a stored login whose token the server does not know: it answers 20
        PreferenceManager.getDefaultSharedPreferences(GovApplication.getInstance()).edit()
                .putString("user_data", "{\"userid\":9999,\"auth_token\":\"expired\"}")
                .putBoolean("isUserLoggedIn", true).commit();
        // With the unknown token, the server's refusal is expected as ApiClient's message for code
        // 20, written onto the save button. The activity stays open and the user is not marked as
        // participating.
        ParticipationActivity activity = start();
        SaveDataDialogFragment form = openForm(activity);
        fill(form, "Cara", "0664 2");
        save(form, 20, 0);
        Button saveButton = (Button) form.getDialog().findViewById(R.id.save);
        TestSupport.await(() -> saveButton.getText().toString().equals(ApiClient.getErrorMessage(20, activity)));
        assertFalse(activity.isFinishing());
        assertFalse(UserPrefs.isParticipating(activity));
    }

    @Test
    public void formRefusesMissingBirthdayEmptyFieldsAndAgesOutside14To29() throws Exception {
        long id = TestSupport.logIn("part2", "secret2");
        ParticipationActivity activity = start();
        SaveDataDialogFragment form = openForm(activity);
        fill(form, "Ben", "0664 1");
        // Saving before any birthday is set flags the birthday field with error_date. The check is
        // asserted right after the click, without idling the looper.
        form.getDialog().findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.error_date), field(form, R.id.bdPicker).getError());

        // An empty name gives error_name and an empty phone gives error_phone; both saves use a
        // valid age of 20.
        fill(form, "", "0664 1");
        save(form, 20, 0);
        assertEquals(activity.getString(R.string.error_name), field(form, R.id.username_input).getError());
        fill(form, "Ben", "");
        save(form, 20, 0);
        assertEquals(activity.getString(R.string.error_phone), field(form, R.id.phone_number_input).getError());

        fill(form, "Ben", "0664 1");
        // One day short of 14 gives error_age. The error is cleared so the next assertion sees
        // only the new one.
        save(form, 14, -1);
        assertEquals(activity.getString(R.string.error_age), field(form, R.id.bdPicker).getError().toString());
        field(form, R.id.bdPicker).setError(null);
        // Exactly 30 today is over the limit: the field shows error_date_age and a toast shows the
        // long text.
        save(form, 30, 0);
        assertEquals(activity.getString(R.string.error_date_age), field(form, R.id.bdPicker).getError().toString());
        assertEquals(activity.getString(R.string.error_date_age_long), ShadowToast.getTextOfLatestToast());
        assertFalse(UserPrefs.isParticipating(activity));
        assertFalse(activity.isFinishing());

        // An empty address does not block saving. Turning 14 today is accepted, the activity
        // finishes and the server stores the phone.
        field(form, R.id.address_input).setText("");
        save(form, 14, 0);
        TestSupport.await(() -> activity.isFinishing());
        assertEquals("0664 1", serverDetails(id).get("telephone"));
        assertTrue(UserPrefs.isParticipating(GovApplication.getInstance()));
    }
}
