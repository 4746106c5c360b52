/*
 * Tests the web page screens under Robolectric, where ShadowWebView loads nothing.
 * arrowsFollowHistory() therefore builds the history with pushEntryToHistory and calls the
 * activity's WebViewClient.onPageFinished itself, which is where the activity updates its back and
 * forward arrows. hidden is how each screen hides an arrow: WebViewActivity uses GONE and
 * BallotActivity uses INVISIBLE. upStaysInTheTask() checks that going back or up from the FAQs,
 * ballot and notifications screens never starts an intent with FLAG_ACTIVITY_CLEAR_TASK.
 */
package gov.melvitra.at.ichbinwaehlerisch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import gov.melvitra.at.ichbinwaehlerisch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The web pages, whose arrows follow the history (pages are not loaded under Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The first history entry. PAGE + "2" serves as the second.
     */
    private static final String PAGE = "http://www.example.org/page";

    /** Puts pages into the history, finishes a load, then steps back and forward with the arrows. */
    private static void arrowsFollowHistory(Activity activity, int hidden) {
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        // The activity must have loaded the address from its "url" extra.
        assertEquals(PAGE, web.getLastLoadedUrl());
        View back = activity.findViewById(R.id.arrow_back);
        View forward = activity.findViewById(R.id.arrow_forward);
        // Before any page has finished, both arrows are hidden.
        assertEquals(hidden, back.getVisibility());
        assertEquals(hidden, forward.getVisibility());
        WebViewClient client = web.getWebViewClient();
        // A single history entry gives no step back or forward, so both arrows stay hidden after
        // the load finishes.
        web.pushEntryToHistory(PAGE);
        client.onPageFinished(webView, PAGE);
        assertEquals(hidden, back.getVisibility());
        assertEquals(hidden, forward.getVisibility());

        web.pushEntryToHistory(PAGE + "2");
        // With two entries, back becomes possible and forward does not.
        client.onPageFinished(webView, PAGE + "2");
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(hidden, forward.getVisibility());

        // The shadow counts goBack calls and moves its history index back to the first entry.
        // After onPageFinished, only forward is shown.
        back.performClick();
        assertEquals(1, web.getGoBackInvocations());
        client.onPageFinished(webView, PAGE);
        assertEquals(hidden, back.getVisibility());
        assertEquals(View.VISIBLE, forward.getVisibility());

        // At the first entry the back arrow is hidden, and a click on it must not call goBack
        // again, so the count stays at 1.
        back.performClick();
        assertEquals(1, web.getGoBackInvocations());
        forward.performClick();
        assertEquals(1, web.getGoForwardInvocations());
        // After one step forward the state matches the two-entry case again: back is shown and
        // forward is hidden.
        client.onPageFinished(webView, PAGE);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(hidden, forward.getVisibility());
    }

    @Test
    public void webViewLoadsTheUrlOverTheBackgroundWithArrows() {
        // The background is passed as a drawable resource id. getCreatedFromResId confirms that
        // the root view's background was made from it.
        Intent intent = new Intent().putExtra("url", PAGE).putExtra("background", R.drawable.election_background);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(R.drawable.election_background,
                shadowOf(activity.findViewById(R.id.root).getBackground()).getCreatedFromResId());
        arrowsFollowHistory(activity, View.GONE);
    }

    /** Back, or the toolbar's arrow, in the app's own task goes up to the parent without clearing the task. */
    private static void upStaysInTheTask(Activity activity, Runnable back) {
        back.run();
        // started is null when back only finishes the activity. If an intent was started, it must
        // not clear the task.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started == null || (started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0);
    }

    @Test
    public void backFromFaqsBallotAndNotificationsGoesUpWithinTheTask() {
        FAQsActivity faqs = Robolectric.buildActivity(FAQsActivity.class).setup().get();
        upStaysInTheTask(faqs, faqs::onBackPressed);
        BallotActivity ballot = Robolectric.buildActivity(BallotActivity.class, new Intent().putExtra("url", PAGE)).setup().get();
        upStaysInTheTask(ballot, ballot::onBackPressed);
        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        upStaysInTheTask(notifications, notifications::onBackPressed);
        // A fresh activity is used because the previous one already handled back.
        NotificationsActivity arrow = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) arrow.findViewById(R.id.main_toolbar);
        View navigation = null;
        // The toolbar's navigation arrow is its ImageButton child, and the loop keeps the last one
        // it finds. If there is none, navigation stays null and the method reference below throws
        // a NullPointerException.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            navigation = toolbar.getChildAt(i) instanceof ImageButton ? toolbar.getChildAt(i) : navigation;
        }
        upStaysInTheTask(arrow, navigation::performClick);
    }

    @Test
    public void ballotArrowsFollowHistory() {
        BallotActivity activity = Robolectric.buildActivity(BallotActivity.class, new Intent().putExtra("url", PAGE)).setup().get();
        arrowsFollowHistory(activity, View.INVISIBLE);
    }
}
