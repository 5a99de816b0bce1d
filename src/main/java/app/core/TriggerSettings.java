/*
 * Parses trigger timing and priority settings from a JSON object, using a default for each missing
 * key. On serialization it writes these keys into the object produced by ReEligibility, so a
 * single JSONObject carries re_eligibility along with them.
 */
package app.core;

import f2.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TriggerSettings implements JsonSerializable {
    public final long startTime;
    public final long endTime;
    public final int priority;
    public final int minSecondsSinceLastTrigger;
    public final ReEligibility reEligibilityData;
    public final int timeout;
    public final int delay;

    public TriggerSettings(JSONObject json) {
        // Missing keys default to -1 for start_time, end_time, min_seconds_since_last_trigger and
        // timeout, and to 0 for priority and delay.
        startTime = json.optLong("start_time", -1);
        endTime = json.optLong("end_time", -1);
        priority = json.optInt("priority", 0);
        minSecondsSinceLastTrigger = json.optInt("min_seconds_since_last_trigger", -1);
        delay = json.optInt("delay", 0);
        timeout = json.optInt("timeout", -1);
        // Reads re_eligibility from the same JSON object that this constructor parses.
        reEligibilityData = new ReEligibility(json);
    }

    @Override
    public Object toJson() {
        JSONObject json = null;
        try {
            // Starting from ReEligibility's object rather than a new one is what places
            // re_eligibility in the same output as the fields below.
            json = (JSONObject)reEligibilityData.toJson();
            json.put("start_time", startTime);
            json.put("end_time", endTime);
            json.put("priority", priority);
            json.put("min_seconds_since_last_trigger", minSecondsSinceLastTrigger);
            json.put("timeout", timeout);
            json.put("delay", delay);
        } catch (JSONException ignored) {
            // Any JSONException discards the partial object and returns null.
            json = null;
        }

        return json;
    }
}
