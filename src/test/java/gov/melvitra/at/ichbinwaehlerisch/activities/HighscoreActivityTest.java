/*
 * Robolectric tests for the highscore screen, run against a quiz server that is started once for
 * the class. open() waits for the connection check and then builds a fully set-up activity. page()
 * switches the pager and waits until that page has finished loading, and list() returns its
 * laid-out list. The first test counts on loaded totals surviving into a second activity and being
 * replaced only by an explicit refresh. It also counts on the first-visit dialog flag persisting
 * between activities.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.QuizServer;
import unnamed.HighscoreListFragment;
import unnamed.UserPrefs;

/** Eight week pages, each loaded and cached, refresh, the first-visit info dialog, a row opens a profile. */
@RunWith(RobolectricTestRunner.class)
public class HighscoreActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    static HighscoreActivity open() throws Exception {
        // Building only after the connection check has finished keeps the activity's first load
        // from racing it.
        TestSupport.awaitConnectionCheck();
        return Robolectric.buildActivity(HighscoreActivity.class).setup().get();
    }

    /**
     * Loading is done when the page fragment exists and its progress bar is GONE; smoothScroll is
     * false so the switch is immediate.
     */
    static HighscoreListFragment page(HighscoreActivity activity, int position) throws Exception {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
        // A one-element array lets the lambda hand the found fragment back to this method.
        Fragment[] found = new Fragment[1];
        // "android:switcher:<pagerId>:<position>" is the tag FragmentPagerAdapter gives the
        // fragment it creates for that position.
        TestSupport.await(() -> (found[0] = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)) != null
                && found[0].getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return (HighscoreListFragment) found[0];
    }

    static RecyclerView list(Fragment page) {
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.listView);
        // The layout pass gives rows view holders, which findViewHolderForAdapterPosition in the
        // tests needs.
        SearchUserActivityTest.layout(list);
        return list;
    }

    @Test
    public void eightPagesLoadTheTotalIsCachedUntilRefreshAndRowsOpenProfileOrLogin() throws Exception {
        QuizServer.addUser("earlybird", "earlybird@example.org", "00");
        HighscoreActivity activity = open();
        assertEquals(8, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        // The pager has eight pages, indexed 0 to 7, and opens on index 6 rather than the first.
        assertEquals(6, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        for (int i = 0; i < 8; i++) {
            page(activity, i);
        }
        // Page 7's row count is the baseline; the user added next must not appear until a refresh.
        int total = list(page(activity, 7)).getAdapter().getItemCount();
        QuizServer.addUser("latecomer", "latecomer@example.org", "00");

        HighscoreListFragment cached = page(open(), 7);
        assertEquals(total, list(cached).getAdapter().getItemCount());
        // Calling onRefresh directly stands in for a swipe; with a baseline of 5 rows the wait
        // ends at 6.
        cached.onRefresh();
        TestSupport.await(() -> list(cached).getAdapter().getItemCount() == total + 1);
        assertEquals(false, ((SwipeRefreshLayout) cached.getView().findViewById(R.id.refresh)).isRefreshing());

        // Row 0 opens LoginActivity while logged out and ProfileActivity once TestSupport.logIn
        // has run.
        list(cached).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearLayout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(cached.getActivity()).getNextStartedActivity().getComponent().getClassName());
        TestSupport.logIn("scorer", "secret");
        list(cached).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearLayout).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(cached.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoDialogShowsOnTheFirstVisitOnly() throws Exception {
        HighscoreActivity first = open();
        DialogFragment info = null;
        // The loop keeps the last DialogFragment found, or null if there is none.
        for (Fragment fragment : first.getSupportFragmentManager().getFragments()) {
            info = fragment instanceof DialogFragment ? (DialogFragment) fragment : info;
        }
        assertNotNull(info);
        assertEquals(first.getString(R.string.info_score_title),
                ((android.widget.TextView) info.getDialog().findViewById(R.id.title)).getText().toString());
        for (Fragment fragment : open().getSupportFragmentManager().getFragments()) {
            assertNull(fragment instanceof DialogFragment ? fragment : null);
        }
    }
}
