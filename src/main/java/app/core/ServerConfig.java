/*
 * Reads the server's config JSON once, in the constructor, into public fields. Every key is
 * optional, and a missing one falls back to a default: 0 for time, null for blacklists, -1 for
 * numeric limits and false for flags. ResponseCache prefers contentCardsEnabled here over its
 * stored preference once it holds a config.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK configuration sent by the server. A missing list stays null.
 */
public class ServerConfig {
    public long configTime;
    public List<String> blacklistedEvents;
    public List<String> blacklistedAttributes;
    public List<String> blacklistedPurchases;
    public int geofencesMinTimeSinceLastRequest;
    public int geofencesMinTimeSinceLastReport;
    public int geofencesMaxNumToRegister;
    public boolean geofencesEnabled;
    /**
     * Tells an explicit "enabled": false apart from a missing key, since geofencesEnabled is false
     * in both cases.
     */
    public boolean geofencesEnabledSet;
    public long messagingSessionTimeout;
    public boolean testUserDeviceLoggingEnabled;
    public boolean pushDeliveryEventsEnabled;
    public boolean contentCardsEnabled;

    public ServerConfig(JSONObject json) {
        configTime = json.optLong("time", 0);
        blacklistedEvents = strings(json.optJSONArray("events_blacklist"));
        blacklistedAttributes = strings(json.optJSONArray("attributes_blacklist"));
        blacklistedPurchases = strings(json.optJSONArray("purchases_blacklist"));
        JSONObject geofences = json.optJSONObject("geofences");
        // Without a "geofences" object, the three geofence ints stay at Java's default 0, not -1,
        // and both flags stay false.
        if (geofences != null) {
            geofencesMinTimeSinceLastRequest = geofences.optInt("min_time_since_last_request", -1);
            geofencesMinTimeSinceLastReport = geofences.optInt("min_time_since_last_report", -1);
            geofencesMaxNumToRegister = geofences.optInt("max_num_to_register", -1);
            geofencesEnabledSet = geofences.has("enabled");
            geofencesEnabled = geofences.optBoolean("enabled", false);
        }
        messagingSessionTimeout = json.optLong("messaging_session_timeout", -1);
        testUserDeviceLoggingEnabled = json.optBoolean("test_user_device_logging_enabled", false);
        pushDeliveryEventsEnabled = json.optBoolean("push_delivery_events_enabled", false);
        // True only when a "content_cards" object exists and its "enabled" is true; a missing
        // object or key gives false.
        contentCardsEnabled = json.optJSONObject("content_cards") != null
                && json.optJSONObject("content_cards").optBoolean("enabled", false);
    }

    /**
     * Gives null rather than an empty list for a missing array. Each element goes through
     * optString, so a number 5 becomes "5" and a null element becomes "".
     */
    private static List<String> strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
