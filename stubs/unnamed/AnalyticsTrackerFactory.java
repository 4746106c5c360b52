/*
 * Stand-in for the analytics entry point (the analytics service is not served), used by
 * Analytics: one factory per app, one tracker per tracking id, so a tracker can be found again.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackerFactory {
    private static AnalyticsTrackerFactory instance;
    private final Map<String, AnalyticsTracker> trackers = new HashMap<String, AnalyticsTracker>();

    /**
     * The context is ignored, and every caller gets the one factory made on the first call.
     */
    public static synchronized AnalyticsTrackerFactory forContext(Context context) {
        if (instance == null) {
            instance = new AnalyticsTrackerFactory();
        }
        return instance;
    }

    public synchronized AnalyticsTracker createTracker(String trackingId) {
        AnalyticsTracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new AnalyticsTracker(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
