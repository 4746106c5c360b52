/*
 * Robolectric tests for ProfileActivity plus helpers that other activity tests reuse. found looks
 * a user up through the search API. open starts a profile and waits until the statistics fragment
 * first shown has been replaced. clickFollow taps follow and waits for the expected label. The
 * tests cover a nameless user and following and unfollowing another user with the server checked
 * afterwards. They also cover the buttons on one's own profile, logged in and logged out.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import gov.melvitra.at.ichbinwaehlerisch.GovApplication;
import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;
import gov.melvitra.at.ichbinwaehlerisch.api.models.UserData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.QuizServer;
import unnamed.QuizApi;
import unnamed.UserPrefs;

/** A profile's header and statistics, follow and unfollow, highscores, challenge; the own profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    /** The user as the search list hands it to the profile. */
    static UserData found(String name) {
        // Searches by name for the first 30 users and takes the first match. Callers expect that
        // the name they pass is listed first.
        return QuizApi.getUsers(GovApplication.getInstance(), name, "0", "30").get(0);
    }

    /** Opens the profile and waits until the header's detail load from the server has renewed the statistics. */
    static ProfileActivity open(UserData user) throws Exception {
        // The user travels as Gson JSON in the "user" extra. Only create() runs at first, and
        // pending transactions are executed so the initial statistics fragment can be captured.
        // After the remaining lifecycle steps, the wait ends when a different fragment instance
        // sits in that container, meaning the server's detail load has renewed it.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("user", new Gson().toJson(user))).create();
        ProfileActivity activity = controller.get();
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.statistics);
        assertNotNull(first);
        controller.start().postCreate(null).resume().visible();
        TestSupport.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.statistics) != first);
        return activity;
    }

    static String followLabel(ProfileActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_follow)).getText().toString();
    }

    static void clickFollow(ProfileActivity activity, String expectedLabel) throws Exception {
        // Follow changes go through the server, so the click returns before the label changes and
        // the helper waits for it.
        activity.findViewById(R.id.follow).performClick();
        TestSupport.await(() -> expectedLabel.equals(followLabel(activity)));
    }

    static String started(ProfileActivity activity) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
        // next activity started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aUserWithAnEmptyNameShowsTheAvatarWithoutALetter() throws Exception {
        TestSupport.logIn("viewer", "secret");
        // Built from raw JSON with an empty username. The avatar stays visible and the name view
        // stays empty rather than failing on a missing first letter.
        String nameless = "{\"type\":6002,\"itemid\":\"999\",\"username\":\"\"}";
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("user", nameless)).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon).getVisibility());
        assertEquals("", ((TextView) activity.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void otherProfileFollowsUnfollowsAndOpensHighscoresAndChallenge() throws Exception {
        QuizServer.addUser("idol", "idol@example.org", "00");
        TestSupport.logIn("fan", "secret");
        ProfileActivity activity = open(found("idol"));
        assertEquals("idol", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals(activity.getString(R.string.challenge), ((TextView) activity.findViewById(R.id.text_challenge)).getText().toString());
        assertEquals(activity.getString(R.string.follow), followLabel(activity));

        // Following changes the label to following and shows the follow icon, and the server's
        // search result then reports iFollow.
        clickFollow(activity, activity.getString(R.string.following));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.follow_icon).getVisibility());
        assertTrue(found("idol").iFollow);
        ProfileActivity again = open(found("idol"));
        // A freshly opened profile shows following only after its data has loaded, hence the wait.
        TestSupport.await(() -> again.getString(R.string.following).equals(followLabel(again)));
        clickFollow(again, again.getString(R.string.follow));
        assertEquals(View.GONE, again.findViewById(R.id.follow_icon).getVisibility());
        // After unfollowing, the logged-in user's friend list on the server is empty.
        assertEquals(0, QuizApi.getFriends(GovApplication.getInstance(), "0", "30").size());

        again.findViewById(R.id.highscore).performClick();
        assertEquals(HighscoreActivity.class.getName(), started(again));
        again.findViewById(R.id.challenge).performClick();
        Intent challenge = shadowOf(again).getNextStartedActivity();
        assertEquals(StartQuizActivity.class.getName(), challenge.getComponent().getClassName());
        // The challenge intent carries the opponent as Gson JSON in the "opponent" extra.
        assertEquals("idol", new Gson().fromJson(challenge.getStringExtra("opponent"), UserData.class).username);
    }

    @Test
    public void ownProfileOffersEditAndFriendsAndLoggedOutFollowAsksForLogin() throws Exception {
        TestSupport.logIn("selfie", "secret");
        // The profile of the logged-in user, read from UserPrefs, shows edit_profile and friends
        // instead of challenge and follow.
        ProfileActivity activity = open(UserPrefs.loadUserData(GovApplication.getInstance()));
        assertEquals(activity.getString(R.string.edit_profile), ((TextView) activity.findViewById(R.id.text_challenge)).getText().toString());
        assertEquals(activity.getString(R.string.friends), followLabel(activity));
        // On the own profile the edit button is expected to start LoginActivity, and the friends
        // button PlayWithFriendsActivity.
        activity.findViewById(R.id.challenge).performClick();
        assertEquals(LoginActivity.class.getName(), started(activity));
        activity.findViewById(R.id.follow).performClick();
        assertEquals(PlayWithFriendsActivity.class.getName(), started(activity));

        // After logout the same follow button asks for login instead of opening the friends list.
        UserPrefs.logout(activity);
        activity.findViewById(R.id.follow).performClick();
        assertEquals(LoginActivity.class.getName(), started(activity));
    }
}
