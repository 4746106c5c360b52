/*
 * Stand-in for the analytics event builder (the analytics service is not served), used by
 * Analytics: an event hit as a map of "type", "category", "action" and "label".
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class EventHitBuilder {
    private final Map<String, String> hit = new HashMap<String, String>();

    public EventHitBuilder() {
        // The keys are plain names here, unlike HitBuilders.EventBuilder, which stores the hit
        // under &t, &ec, &ea and &el.
        hit.put("type", "event");
    }

    public EventHitBuilder setCategory(String category) {
        hit.put("category", category);
        return this;
    }

    public EventHitBuilder setAction(String action) {
        hit.put("action", action);
        return this;
    }

    public EventHitBuilder setLabel(String label) {
        hit.put("label", label);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(hit);
    }
}
