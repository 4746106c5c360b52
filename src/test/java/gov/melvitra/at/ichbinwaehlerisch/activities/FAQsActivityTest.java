/*
 * Tests FAQsActivity, ElectionActivity and PartyActivity against QuizServer's data. List rows must
 * come from the server, taps must open dialogs or WebViewActivity intents, and a stopped server
 * must still end the loading spinner. row waits for the adapter and lays the RecyclerView out by
 * hand so that view holders exist. dialogTexts finds the shown dialog by fragment type. The server
 * stays up after this class; the down-server test restarts it on the same url in a finally block.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.QuizServer;
import unnamed.FaqDialog;
import unnamed.PartyDialogFragment;
import unnamed.QuizApi;

/** FAQs, and the election rows, parties with their dialog, last row and button. */
@RunWith(RobolectricTestRunner.class)
public class FAQsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    /** Waits for the server's list, lays it out and returns the row at the position (-1: the last). */
    static View row(FragmentActivity activity, int position) throws Exception {
        // Both FAQsActivity and PartyActivity use R.id.listView, so this helper serves either
        // screen.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listView);
        // If the server sends an empty list, this waits until await fails with "timed out".
        TestSupport.await(() -> list.getAdapter().getItemCount() > 0);
        // Robolectric does not lay views out on its own. A layout 4000 pixels tall binds enough
        // rows for the first and last to have view holders. With a longer list the last position
        // stays unbound, findViewHolderForAdapterPosition returns null, and reading itemView
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // A negative position counts from the end: with 12 items, -1 gives 11.
        int at = position < 0 ? list.getAdapter().getItemCount() + position : position;
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    /** Title and text of the dialog fragment of the type that the activity shows. */
    static String[] dialogTexts(FragmentActivity activity, Class<? extends DialogFragment> type) {
        // Idling commits the fragment transaction started by the click, so the dialog fragment is
        // in the manager before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // Both fields are read from the root view of the title, so title and text come
                // from the same dialog window.
                View view = ((DialogFragment) fragment).getDialog().findViewById(R.id.title).getRootView();
                return new String[] {((TextView) view.findViewById(R.id.title)).getText().toString(),
                        ((TextView) view.findViewById(R.id.text)).getText().toString()};
            }
        }
        // Returns null when no fragment of that type is shown; callers that index the result would
        // then throw, which is why the FAQ test asserts non-null first.
        return null;
    }

    @Test
    public void faqListFromServerAndTapOpensDialog() throws Exception {
        TestSupport.awaitConnectionCheck();
        FAQsActivity activity = Robolectric.buildActivity(FAQsActivity.class).setup().get();
        View first = row(activity, 0);
        // The FAQ row shows its question in the view with id party, the same id the party rows
        // use.
        assertEquals("Wer darf wählen?", ((TextView) first.findViewById(R.id.party)).getText().toString());
        // The spinner must be hidden once the list has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        first.performClick();
        String[] texts = dialogTexts(activity, FaqDialog.class);
        assertNotNull(texts);
        assertEquals("Wer darf wählen?", texts[0]);
        // Only the start of the answer is compared, so edits further into the server's text do not
        // break the test.
        assertTrue(texts[1].startsWith("Wählen darf"));
    }

    @Test
    public void withTheServerDownFaqsAndPartiesStopLoading() throws Exception {
        TestSupport.awaitConnectionCheck();
        // no FAQs cached by an earlier test
        Field cache = QuizApi.class.getDeclaredField("faqCache");
        // set(null, null) works only on a static field; clearing it means the list can only come
        // from the server, which is about to be stopped.
        cache.setAccessible(true);
        cache.set(null, null);
        // The url is saved before stopping so that restartServer can reuse its port.
        String url = QuizServer.baseUrl();
        QuizServer.stop();
        try {
            FAQsActivity faqs = Robolectric.buildActivity(FAQsActivity.class).setup().get();
            // Loading must end with the spinner hidden even though the request failed; await fails
            // the test if it stays visible for about ten seconds.
            TestSupport.await(() -> faqs.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            // With the cache cleared and no server, the adapter must stay empty.
            assertEquals(0, ((RecyclerView) faqs.findViewById(R.id.listView)).getAdapter().getItemCount());
            // For parties only the end of loading is checked, not the list.
            PartyActivity parties = Robolectric.buildActivity(PartyActivity.class).setup().get();
            TestSupport.await(() -> parties.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        } finally {
            // Restarting in finally keeps the server up for the other tests even when an assertion
            // above fails.
            TestSupport.restartServer(url);
        }
    }

    @Test
    public void electionRowsToggleAndButtonOpensParties() throws Exception {
        ElectionActivity activity = Robolectric.buildActivity(ElectionActivity.class).setup().get();
        int[][] rows = {{R.id.listitem1, R.id.checkbox1}, {R.id.listitem2, R.id.checkbox2}, {R.id.listitem3, R.id.checkbox3}};
        for (int[] row : rows) {
            CheckBox box = (CheckBox) activity.findViewById(row[1]);
            // The test reads the box's state first, so it does not depend on the default: one tap
            // must flip the box and a second tap must restore it.
            boolean before = box.isChecked();
            // The click goes to the row, not the box, so the row must pass the toggle on.
            activity.findViewById(row[0]).performClick();
            assertEquals(!before, box.isChecked());
            activity.findViewById(row[0]).performClick();
            assertEquals(before, box.isChecked());
        }
        activity.findViewById(R.id.button).performClick();
        assertEquals(PartyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void partiesFromServerDialogLastRowAndButton() throws Exception {
        TestSupport.awaitConnectionCheck();
        PartyActivity activity = Robolectric.buildActivity(PartyActivity.class).setup().get();
        View first = row(activity, 0);
        // The list must be visible once the data has come.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listView).getVisibility());
        assertEquals("Partei für Bildung (PfB)", ((TextView) first.findViewById(R.id.party)).getText().toString());
        // The dialog opens from a click on the row's linearLayout child.
        first.findViewById(R.id.linearLayout).performClick();
        String[] texts = dialogTexts(activity, PartyDialogFragment.class);
        assertEquals("Partei für Bildung (PfB)", texts[0]);
        assertEquals("Setzt auf Schulen, Lehre und Hochschulen.", texts[1]);
        // The dialog must not also start an activity. peek leaves any intent in place, so the
        // getNextStartedActivity below would still see it.
        assertFalse(shadowOf(activity).peekNextStartedActivity() != null);

        // The last row differs from the party rows: it opens WebViewActivity with a fixed url
        // instead of a dialog.
        row(activity, -1).performClick();
        Intent last = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), last.getComponent().getClassName());
        assertEquals("http://www.youth-portal.example/gemeinden/zukunftswahl/jugendpolitische-fragen/", last.getStringExtra("url"));

        activity.findViewById(R.id.button).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("http://www.client.example/fileadmin/files/scripts/Landtagswahl/index.html", info.getStringExtra("url"));
        // The default 0 makes a missing background extra fail.
        assertEquals(R.drawable.election_background, info.getIntExtra("background", 0));
    }
}
