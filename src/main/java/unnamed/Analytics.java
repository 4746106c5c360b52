/*
 * Holds one static event tracker that init must set up from a Context before trackEvent sends
 * category, action and label events through it.
 */
package unnamed;

import android.content.Context;

public final class Analytics {


    private static AnalyticsTracker tracker;

    public static final void init(Context context) {
        tracker = AnalyticsTrackerFactory.forContext(context).createTracker("UA-00000000-0");
    }

    public static final void trackEvent(String category, String action, String label) {
        try {
            tracker.send(
                    new EventHitBuilder()
                            .setCategory(category)
                            .setAction(action)
                            .setLabel(label)
                            .build()
            );

        } catch (Exception e){
            // Any send failure, including a call made before init, is only printed, so callers
            // never see it.
            e.printStackTrace();
        }
    }

}
