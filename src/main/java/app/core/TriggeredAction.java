package app.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import f2.JsonSerializable;

/**
 * An action the server wants run when one of its trigger events happens ("trigger_condition"),
 * with its settings (priority, timing, re-eligibility) read from the same object. Conditions of
 * unknown types are skipped.
 */
public class TriggeredAction implements JsonSerializable {
    public final JSONObject json;
    public final String actionId;
    public final TriggerSettings settings;
    public final List<JsonEvent> triggers = new ArrayList<>();

    public TriggeredAction(JSONObject json) throws JSONException {
        this.json = json;
        actionId = json.getString("id");
        settings = new TriggerSettings(json);
        JSONArray conditions = json.optJSONArray("trigger_condition");
        for (int i = 0; conditions != null && i < conditions.length(); i++) {
            JSONObject condition = conditions.getJSONObject(i);
            if ("iam_click".equals(condition.optString("type"))) {
                triggers.add(new InAppMessageButtonClick(condition));
            }
        }
    }

    public String getActionId() {
        return actionId;
    }

    public TriggerSettings getTriggerSettings() {
        return settings;
    }

    /** Whether any of its trigger events matches what happened. */
    public boolean isTriggeredBy(ConditionContext context) {
        for (JsonEvent trigger : triggers) {
            if (trigger.matches(context)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object toJson() {
        return json;
    }
}
