/*
 * Forwards an event id, action and category to the controllers' EventTracker with an empty
 * attribute map.
 */
package app.api;

import java.util.HashMap;

public final class EventTracker {
    public static void trackEvent(Integer eventId, String action, String category) {
        com.calvitec.calvitec.controllers.EventTracker.logLocalyticsEvent(eventId, action, category, new HashMap<String, String>());
    }
}
