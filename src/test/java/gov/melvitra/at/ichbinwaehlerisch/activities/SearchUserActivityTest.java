/*
 * Robolectric tests for SearchUserActivity against the quiz test server, which starts once for the
 * class. open() waits for the application's connection check before it builds the activity with
 * the search term as its "search" extra. The list loads 30 users at a time. layout() and
 * scrollToEnd() give the RecyclerView a fixed size, which it needs before it will bind view
 * holders or scroll, and the later page then loads after the scroll. A new term typed into the
 * field replaces the list, and an empty result shows the empty view with its invite button.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.QuizServer;

/** Search users, 30 a page, a new search from the field, the empty view with invite. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    static SearchUserActivity open(String search) throws Exception {
        // Waiting here keeps the activity's search requests from overlapping a handshake that is
        // still running.
        TestSupport.awaitConnectionCheck();
        return Robolectric.buildActivity(SearchUserActivity.class,
                new Intent().putExtra("search", search)).setup().get();
    }

    /** Lays the list out on a 480x800 screen. */
    static void layout(RecyclerView list) {
        // Exact specs give the list a 480 by 800 viewport. Without this measure and layout pass,
        // findViewHolderForAdapterPosition has no view holders to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Lays the list out and scrolls it to its end, as a finger does. */
    static void scrollToEnd(RecyclerView list) {
        layout(list);
        // scrollBy stops at the end of the content, so an oversized distance always lands on the
        // last loaded row, whatever the row height.
        list.scrollBy(0, 100000);
    }

    @Test
    public void searchPagesByThirtyAndANewSearchReplacesTheList() throws Exception {
        // 35 users make one full page of 30 and a second page of 5. The names run from seeker100
        // to seeker134, and seeker120 to seeker129 contain "seeker12", which gives the 10 rows
        // awaited after the new search.
        for (int i = 0; i < 35; i++) {
            QuizServer.addUser("seeker" + (100 + i), "seeker" + i + "@example.org", "00");
        }
        SearchUserActivity activity = open("seeker");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listView);
        // Only the first 30 of the 35 matches arrive before any scroll.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 30);
        scrollToEnd(list);
        // Reaching the end loads the remaining 5, and the progress bar must be hidden once that
        // load is done.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 35);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        EditText field = (EditText) activity.findViewById(R.id.searchView);
        field.setText("seeker12");
        // This acts as the keyboard's search key. The count then drops from 35 to 10, which shows
        // the new result replaces the list rather than being appended to it.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 10);
        // The adapter changed, so the list is laid out again before its first view holder is
        // looked up.
        layout(list);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("seeker120", ((TextView) first.itemView.findViewById(R.id.name)).getText().toString());
        first.itemView.findViewById(R.id.linearLayout).performClick();
        // Robolectric records the intent that the row click started, and it must name
        // ProfileActivity.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
    }

    @Test
    public void emptyResultShowsTheEmptyViewWhoseInviteShares() throws Exception {
        TestSupport.logIn("searcher", "secret");
        SearchUserActivity activity = open("nobody-by-this-name");
        // A search with no matches shows the empty view, and the list itself is hidden.
        TestSupport.await(() -> activity.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.listView).getVisibility());
        activity.findViewById(R.id.invite_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The invite wraps a share intent in a chooser. EXTRA_INTENT holds that inner intent, and
        // its EXTRA_TEXT must be set.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
