// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package util;

import org.json.JSONException;
import org.json.JSONObject;

import params.CardinalConfig;

/** The SDK configuration as the JSON its init sends. */
public final class ConfigBuilder {
    private ConfigBuilder() {
    }

    public static JSONObject build(CardinalConfig config) {
        JSONObject json = new JSONObject();
        try {
            json.put("Environment", String.valueOf(config.environment));
            json.put("Timeout", config.timeout);
            json.put("EnableLogging", config.enableLogging);
            json.put("Retries", config.retries);
            json.put("RenderType", config.renderTypes);
            json.put("UiType", String.valueOf(config.uiType));
            json.put("ThreeDSRequestorAppURL", config.requestorAppUrl);
        } catch (JSONException e) {
            config.logger.error("10610", e.getMessage(), null);
        }
        return json;
    }
}
