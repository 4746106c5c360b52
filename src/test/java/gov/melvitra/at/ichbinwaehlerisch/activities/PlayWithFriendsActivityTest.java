package gov.melvitra.at.ichbinwaehlerisch.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import standin.QuizServer;
import unnamed.QuizApi;

/** Job 11: the followed users, reloaded after a follow change, and the empty view's buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlayWithFriendsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void followedUsersAreListedAndReloadedAfterAFollowOnAProfile() throws Exception {
        QuizServer.addUser("pal1", "pal1@example.org", "00");
        QuizServer.addUser("pal2", "pal2@example.org", "00");
        TestSupport.logIn("friendly", "secret");
        QuizApi.follow(GovApplication.getInstance(), ProfileActivityTest.found("pal1").userId());
        ActivityController<PlayWithFriendsActivity> controller = Robolectric.buildActivity(PlayWithFriendsActivity.class).setup();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.listView);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, controller.get().findViewById(R.id.emptyview).getVisibility());

        controller.pause().stop();
        ProfileActivity profile = ProfileActivityTest.open(ProfileActivityTest.found("pal2"));
        ProfileActivityTest.clickFollow(profile, profile.getString(R.string.following));
        controller.restart().resume();
        TestSupport.await(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void noFriendsShowsTheEmptyViewWithSearchAndInvite() throws Exception {
        TestSupport.logIn("lonely", "secret");
        PlayWithFriendsActivity activity = Robolectric.buildActivity(PlayWithFriendsActivity.class).setup().get();
        TestSupport.await(() -> activity.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.search_for_friends).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchUserActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("", search.getStringExtra("search"));
        activity.findViewById(R.id.invite_button).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
