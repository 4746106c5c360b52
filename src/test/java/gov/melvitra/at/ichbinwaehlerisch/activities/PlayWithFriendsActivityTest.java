/*
 * Robolectric tests for PlayWithFriendsActivity, which lists the users the logged-in user follows.
 * Follows are set up through QuizApi, with ProfileActivityTest resolving names to ids. One test
 * stops the activity, follows someone on a profile screen, restarts the activity and expects a
 * reload. Another fills two pages (30 + 1) and breaks the second-page load twice: once with no
 * network and once with the server stopped. Both times the first page must stay. The last test
 * checks the empty view's search and invite buttons.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import gov.melvitra.at.ichbinwaehlerisch.GovApplication;
import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.QuizServer;
import unnamed.QuizApi;

/** The followed users, reloaded after a follow change, and the empty view's buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlayWithFriendsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void followedUsersAreListedAndReloadedAfterAFollowOnAProfile() throws Exception {
        // These users are only followed, never logged in, so their password hash "00" is never
        // checked.
        QuizServer.addUser("pal1", "pal1@example.org", "00");
        QuizServer.addUser("pal2", "pal2@example.org", "00");
        TestSupport.logIn("friendly", "secret");
        QuizApi.follow(GovApplication.getInstance(), ProfileActivityTest.found("pal1").userId());
        ActivityController<PlayWithFriendsActivity> controller = Robolectric.buildActivity(PlayWithFriendsActivity.class).setup();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.listView);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, controller.get().findViewById(R.id.emptyview).getVisibility());

        // The activity is paused and stopped while the profile screen changes the follows.
        // Restarting and resuming it must bring the list from 1 to 2 rows.
        controller.pause().stop();
        ProfileActivity profile = ProfileActivityTest.open(ProfileActivityTest.found("pal2"));
        ProfileActivityTest.clickFollow(profile, profile.getString(R.string.following));
        controller.restart().resume();
        TestSupport.await(() -> list.getAdapter().getItemCount() == 2);
    }

    /** Opens the friends and waits for their first page of 30. */
    private static RecyclerView firstPage() throws Exception {
        // Opens a fresh activity for the current login and waits for the first page of 30 rows.
        PlayWithFriendsActivity activity = Robolectric.buildActivity(PlayWithFriendsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listView);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 30);
        return list;
    }

    @Test
    public void friendsListedStayWhenTheNextPageCannotBeLoaded() throws Exception {
        TestSupport.logIn("popular", "secret");
        // 31 followed users are one more than a page, so scrolling to the end asks the server for
        // a second page.
        for (int i = 0; i < 31; i++) {
            QuizServer.addUser("fan" + i, "fan" + i + "@example.org", "00");
            QuizApi.follow(GovApplication.getInstance(), ProfileActivityTest.found("fan" + i).userId());
        }
        // offline at the end of the list
        RecyclerView offline = firstPage();
        // The current network is saved so it can be restored. With no active network during the
        // scroll, the page request fails, and the list must stay visible.
        ConnectivityManager connectivity = (ConnectivityManager) GovApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SearchUserActivityTest.scrollToEnd(offline);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertEquals(View.VISIBLE, offline.getVisibility());

        // the server gone when the next page is asked for
        RecyclerView failed = firstPage();
        // The base URL is kept so restartServer can bring the server back at the same address.
        String url = QuizServer.baseUrl();
        QuizServer.stop();
        // AsyncTasks go to a paused executor, so the page request queued by the scroll runs only
        // at runAll. runAll returning 1 proves exactly one task was queued. Idling then delivers
        // its result on the main thread.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        try {
            SearchUserActivityTest.scrollToEnd(failed);
            assertEquals(1, tasks.runAll());
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The finally block restores the default executor and restarts the server even if an
            // assertion fails, because later tests need both.
            ShadowPausedAsyncTask.overrideExecutor(null);
            tasks.shutdownNow();
            TestSupport.restartServer(url);
        }
        // The failed second page leaves the 30 rows already shown.
        assertEquals(30, failed.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, failed.getVisibility());
    }

    @Test
    public void noFriendsShowsTheEmptyViewWithSearchAndInvite() throws Exception {
        TestSupport.logIn("lonely", "secret");
        PlayWithFriendsActivity activity = Robolectric.buildActivity(PlayWithFriendsActivity.class).setup().get();
        TestSupport.await(() -> activity.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
        // The search button opens SearchUserActivity with an empty "search" extra, and the invite
        // button opens a share chooser.
        activity.findViewById(R.id.search_for_friends).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchUserActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("", search.getStringExtra("search"));
        activity.findViewById(R.id.invite_button).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
