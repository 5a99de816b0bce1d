/*
 * Reads the re_eligibility value from JSON, defaulting to -1 when the key is absent, and writes it
 * back under the same key.
 */
package app.core;

import f2.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReEligibility implements JsonSerializable {
    public final int reEligibility;

    public ReEligibility(JSONObject json) {
        reEligibility = json.optInt("re_eligibility", -1);
    }

    @Override
    public Object toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("re_eligibility", reEligibility);
        } catch (JSONException ignored) {
            // On a JSONException, toJson returns null instead of a partial object.
            json = null;
        }

        return json;
    }

    public Integer getReEligibility() {
        // Any value that is not positive maps to null: 0 or the missing-key default of -1 give
        // null, while 30 gives 30.
        return reEligibility > 0 ? reEligibility : null;
    }
}
