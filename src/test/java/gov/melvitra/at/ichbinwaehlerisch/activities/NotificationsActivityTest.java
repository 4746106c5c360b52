/*
 * Robolectric tests for NotificationsActivity against the server TestSupport starts. Invites are
 * created by logging in as each inviter and starting a quiz with the invitee. The app is then
 * switched back to the invitee before the screen is opened. Because every invite() call changes
 * who is logged in, logInAs must run after the invites and before any screen or broadcast that
 * loads the list. The tests cover two pages (30 + 1), a refresh after playing a quiz, and a reload
 * on the "reload" local broadcast. They also rebind a row by hand and check the empty view's
 * buttons.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import gov.melvitra.at.ichbinwaehlerisch.GovApplication;
import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.TestSupport;
import gov.melvitra.at.ichbinwaehlerisch.api.models.NotificationData;
import gov.melvitra.at.ichbinwaehlerisch.api.models.QuizAnswerData;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.QuizServer;
import unnamed.ApiClient;
import unnamed.DetailResponse;
import unnamed.NotificationAdapter;
import unnamed.QuizApi;
import unnamed.Sha256Hasher;
import unnamed.UserPrefs;

/** Notifications with paging, refresh and reload on the broadcast; the empty view's buttons. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    /** Logs the app in as a user the server already has. */
    private static void logInAs(String name) throws Exception {
        // Obtains a token for an existing user and stores the login response through UserPrefs,
        // without creating anyone. The password is hashed with sha256Hex exactly as it was when
        // the user was added with QuizServer.addUser, together with the app's device id.
        UserPrefs.saveLoginResponse(GovApplication.getInstance(), QuizApi.authToken(GovApplication.getInstance(),
                name, Sha256Hasher.sha256Hex("secret"), ApiClient.getDeviceId(GovApplication.getInstance())));
    }

    /** A new user invites the given one to a quiz; returns the quiz id. */
    private static String invite(String inviter, long invitee) throws Exception {
        // Leaves the app logged in as the inviter, so callers must log the invitee in again
        // afterwards.
        TestSupport.logIn(inviter, "secret");
        // Starts a quiz with the invitee's id as a string, casts the answer to DetailResponse and
        // reads the quiz id from the "itemid" member of its detail JSON.
        DetailResponse started = (DetailResponse) QuizApi.startQuiz(GovApplication.getInstance(), null, String.valueOf(invitee), 0);
        return started.detail.getAsJsonObject().get("itemid").getAsString();
    }

    private static String text(RecyclerView list, int position, int id) {
        // Lays the list out first, because findViewHolderForAdapterPosition finds only rows that
        // have been laid out.
        SearchUserActivityTest.layout(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void click(RecyclerView list, int position) {
        SearchUserActivityTest.layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void notificationsPageRefreshReloadAndOpenQuizOrProfile() throws Exception {
        // Waits for TestSupport's connection check to settle before the invites and the list load
        // depend on the network.
        TestSupport.awaitConnectionCheck();
        long me = QuizServer.addUser("invitee", "invitee@example.org", Sha256Hasher.sha256Hex("secret"));
        for (int i = 0; i < 30; i++) {
            invite("inviter" + i, me);
        }
        // The last invite is the newest, so it is expected at position 0 once the list is scrolled
        // back to the top.
        String lastQuiz = invite("inviter30", me);
        // The invite() calls left the app logged in as the last inviter, so the invitee logs in
        // again before the screen opens.
        logInAs("invitee");
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listView);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 30);
        SearchUserActivityTest.scrollToEnd(list);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 31);

        list.scrollToPosition(0);
        assertEquals("inviter30", text(list, 0, R.id.username));
        click(list, 0);
        // An unplayed invite opens StartQuizActivity.
        Intent quiz = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartQuizActivity.class.getName(), quiz.getComponent().getClassName());

        // once played, the invite is an old one and opens the inviter's profile
        QuizApi.saveQuiz(activity, lastQuiz, new QuizAnswerData(lastQuiz, new HashMap<Integer, String>(), true));
        // Calls the refresh listener through reflection on the private mListener field. The list
        // must drop back to one page of 30 with the same inviter still on top.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        TestSupport.await(() -> list.getAdapter().getItemCount() == 30);
        assertEquals("inviter30", text(list, 0, R.id.username));
        click(list, 0);
        // A played invite opens ProfileActivity instead of StartQuizActivity.
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A 32nd invite arrives from another inviter, and the invitee logs in again before the
        // "reload" broadcast. The wait needs both a single page of 30 and the new inviter at the
        // top, so the broadcast reloads from the first page.
        invite("inviter31", me);
        logInAs("invitee");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("reload"));
        TestSupport.await(() -> list.getAdapter().getItemCount() == 30 && "inviter31".equals(text(list, 0, R.id.username)));
    }

    @Test
    public void aRowWithoutActionStaysPlainAndARecycledRowLosesWhatItShowed() throws Exception {
        TestSupport.awaitConnectionCheck();
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        // Waits until the activity's own first load has finished, so its result cannot replace the
        // rows added by hand below.
        TestSupport.await(() -> !activity.loading);
        Gson gson = new Gson();
        // The first notification has a title, isnew, a "game_invite" action and a named user. The
        // second has only a user id. Both are parsed with Gson from the JSON shown.
        NotificationData invite = gson.fromJson("{\"type\":6004,\"title\":\"Einladung\",\"isnew\":true,"
                + "\"actiontype\":\"game_invite\",\"user\":{\"type\":6002,\"itemid\":\"5\",\"username\":\"ina\"}}", NotificationData.class);
        NotificationData plain = gson.fromJson("{\"type\":6004,\"user\":{\"type\":6002,\"itemid\":\"6\"}}", NotificationData.class);
        NotificationAdapter adapter = activity.notificationsAdapter;
        adapter.addNotifications(Arrays.asList(invite, plain));
        // One holder is created and bound twice, first to position 0 and then to position 1. This
        // shows that binding overwrites everything the previous notification set.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder((RecyclerView) activity.findViewById(R.id.listView), NotificationAdapter.TYPE_NOTIFICATION);
        adapter.onBindViewHolder(row, 0);
        assertEquals("ina", ((TextView) row.itemView.findViewById(R.id.username)).getText().toString());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.action_icon).getVisibility());
        // the same row bound again to a notification with a user but neither action, name nor title
        adapter.onBindViewHolder(row, 1);
        // After rebinding, the name and the message are empty and the message colour is back to
        // white. The action icon is GONE again, so no value leaks from the earlier bind.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.username)).getText().toString());
        TextView message = (TextView) row.itemView.findViewById(R.id.message);
        assertEquals("", message.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.white), message.getCurrentTextColor());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.action_icon).getVisibility());
    }

    @Test
    public void noNotificationsShowTheEmptyViewWithGameAndInvite() throws Exception {
        // A freshly logged-in user with no notifications is expected to get the empty view once
        // loading ends.
        TestSupport.logIn("unnoticed", "secret");
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        TestSupport.await(() -> activity.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);
        // The empty view's game button opens StartGameActivity, and its invite button opens a
        // share chooser.
        activity.findViewById(R.id.game_button).performClick();
        assertEquals(StartGameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.invite_button).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
