package app.core;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the in-app message of a triggered action, with the data that fills its
 * template.
 */
public class TemplatedMessageRequest extends ApiRequest {
    public final TriggeredAction trigger;
    public final JSONObject templateData;

    public TemplatedMessageRequest(String endpoint, TriggeredAction trigger, JSONObject templateData) {
        super(Uri.parse(endpoint + "template"), null);
        this.trigger = trigger;
        this.templateData = templateData;
    }

    @Override
    public JSONObject getPayload() {
        try {
            JSONObject payload = new JSONObject();
            payload.put("trigger_id", trigger.getActionId());
            payload.put("template_data", templateData);
            return payload;
        } catch (JSONException e) {
            return null;
        }
    }
}
