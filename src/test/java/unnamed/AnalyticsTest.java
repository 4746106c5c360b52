/*
 * Checks that a click on the start game screen and a search on the challenge screen each send one
 * event to the analytics tracker. hits() asks AnalyticsTrackerFactory for the tracker with the id
 * the app uses and reads the hits it has recorded. Each count is taken relative to the number
 * before the first action, so hits from start-up do not affect the result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import gov.melvitra.at.ichbinwaehlerisch.GovApplication;
import gov.melvitra.at.ichbinwaehlerisch.R;
import gov.melvitra.at.ichbinwaehlerisch.activities.ChallengeActivity;
import gov.melvitra.at.ichbinwaehlerisch.activities.StartGameActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Analytics.init at start, and the screens' events reach the tracker. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static List<Map<String, String>> hits() {
        return AnalyticsTrackerFactory.forContext(GovApplication.getInstance()).createTracker("UA-00000000-0").getHits();
    }

    private static Map<String, String> last() {
        List<Map<String, String>> hits = hits();
        // The newest hit is the last in the list. The call throws if nothing has been recorded.
        return hits.get(hits.size() - 1);
    }

    @Test
    public void screenEventsReachTheTracker() {
        int before = hits().size();
        StartGameActivity games = Robolectric.buildActivity(StartGameActivity.class).setup().get();
        games.findViewById(R.id.training).performClick();
        // Idling the looper lets anything posted to the main thread reach the tracker before the
        // hits are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, hits().size());
        assertEquals("Game", last().get("category"));
        assertEquals("Start a training", last().get("action"));

        ChallengeActivity challenge = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
        EditText search = (EditText) challenge.findViewById(R.id.searchView);
        search.setText("anna");
        // The search key on the challenge screen must add exactly one hit, with the action checked
        // next.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 2, hits().size());
        assertEquals("Search for a user", last().get("action"));
    }
}
