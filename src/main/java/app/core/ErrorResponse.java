package app.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to a request, in its parts: an error, the feed, the content cards, the
 * server config, triggered actions, an in-app message and geofences. A part that is missing stays
 * null; a triggered action that can't be read is skipped.
 */
public class ErrorResponse {
    public final ActionRequest request;
    public final SessionState sessionState;
    public RequestError serverError;
    public JSONArray feedJson;
    public JSONObject contentCardsJson;
    public ServerConfig serverConfig;
    public List<TriggeredAction> triggeredActions;
    public InAppMessage inAppMessage;
    public JSONArray geofences;

    public ErrorResponse(JSONObject json, ActionRequest request, SessionState sessionState) {
        this.request = request;
        this.sessionState = sessionState;
        if (json == null) {
            serverError = new RequestError("No response");
            return;
        }
        if (json.has("error")) {
            serverError = new RequestError(json.optString("error"));
        }
        feedJson = json.optJSONArray("feed");
        contentCardsJson = json.optJSONObject("cards");
        JSONObject config = json.optJSONObject("config");
        if (config != null) {
            serverConfig = new ServerConfig(config);
        }
        JSONArray triggers = json.optJSONArray("triggers");
        if (triggers != null) {
            triggeredActions = new ArrayList<>();
            for (int i = 0; i < triggers.length(); i++) {
                try {
                    triggeredActions.add(new TriggeredAction(triggers.getJSONObject(i)));
                } catch (JSONException ignored) {
                    // An unreadable trigger is left out.
                }
            }
        }
        JSONObject templated = json.optJSONObject("templated_message");
        if (templated != null) {
            inAppMessage = new InAppMessage(templated);
        }
        geofences = json.optJSONArray("geofences");
    }
}
