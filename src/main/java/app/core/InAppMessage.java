package app.core;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app message as the server sends it. Template data fills "{{key}}" places in its
 * "message" and "header".
 */
public class InAppMessage {
    public final JSONObject json;

    public InAppMessage(JSONObject json) {
        this.json = json;
    }

    public void applyTemplateData(JSONObject templateData) {
        if (templateData == null) {
            return;
        }
        for (String field : new String[]{"message", "header"}) {
            String text = json.optString(field, null);
            if (text == null) {
                continue;
            }
            for (Iterator<String> keys = templateData.keys(); keys.hasNext(); ) {
                String key = keys.next();
                text = text.replace("{{" + key + "}}", templateData.optString(key));
            }
            try {
                json.put(field, text);
            } catch (JSONException ignored) {
                // A string field always takes a string.
            }
        }
    }
}
