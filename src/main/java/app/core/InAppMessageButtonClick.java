/*
 * Represents a click on an in-app message, optionally on specific buttons. It is parsed from and
 * written back to JSON of the form {"type":"iam_click","data":{"id":...,"buttons":[...]}} and
 * serves as a trigger condition checked against click contexts.
 */
package app.core;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.helpers.StringUtils;

public final class InAppMessageButtonClick implements JsonEvent {
    public String messageId;
    public Set<String> buttonIds = new HashSet<>();

    /**
     * A missing data object or id throws JSONException. buttons is optional, and duplicate ids
     * collapse in the set.
     */
    public InAppMessageButtonClick(JSONObject jsonObject) throws JSONException {
        jsonObject = jsonObject.getJSONObject("data");
        messageId = jsonObject.getString("id");
        JSONArray jsonArray = jsonObject.optJSONArray("buttons");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                buttonIds.add(jsonArray.getString(i));
            }
        }
    }

    @Override
    public Object toJson() {
        JSONObject eventJson;
        try {
            eventJson = new JSONObject();
            eventJson.put("type", "iam_click");
            JSONObject dataJson = new JSONObject();
            dataJson.put("id", messageId);
            // The buttons array is written only when it is non-empty, and its order follows
            // HashSet iteration rather than the parsed order.
            if (buttonIds.size() > 0) {
                JSONArray buttonsJson = new JSONArray();
                for (String buttonId : buttonIds) {
                    buttonsJson.put(buttonId);
                }
                dataJson.put("buttons", buttonsJson);
            }
            eventJson.put("data", dataJson);
        } catch (JSONException e) {
            eventJson = null;
        }
        return eventJson;
    }

    @Override
    public boolean matches(ConditionContext triggerContext) {
        if (!(triggerContext instanceof ClickTriggerContext)) {
            return false;
        }
        ClickTriggerContext clickContext = (ClickTriggerContext) triggerContext;
        if (StringUtils.isNullOrEmpty(clickContext.messageId) || !clickContext.messageId.equals(messageId)) {
            return false;
        }
        // Message ids must match exactly. With no buttonIds, only a click without a button
        // matches. With {"a","b"}, a click on "a" matches, while a click on "c" or on no button
        // does not.
        boolean matched = true;
        if (buttonIds.size() <= 0) {
            return StringUtils.isNullOrEmpty(clickContext.buttonId);
        }
        if (StringUtils.isNullOrEmpty(clickContext.buttonId) || !buttonIds.contains(clickContext.buttonId)) {
            matched = false;
        }
        return matched;
    }
}
