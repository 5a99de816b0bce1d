package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import events.ContentCardsUpdatedEvent;

/**
 * Keeps the content cards the server sends, for the user they belong to.
 */
public class ErrorHandler {
    public org.json.JSONArray cards = new org.json.JSONArray();
    public String userId;

    /**
     * Keeps the "cards" of the answer for the user and returns the event that tells of them; an
     * answer for another user than the current one is dropped and gives null.
     */
    public synchronized ContentCardsUpdatedEvent processContentCards(JSONObject json, String userId) throws JSONException {
        String forUser = json.optString("user_id", userId);
        if (forUser != null && userId != null && !forUser.equals(userId)) {
            return null;
        }
        this.cards = json.optJSONArray("cards") != null ? json.getJSONArray("cards") : new org.json.JSONArray();
        this.userId = userId;
        return new ContentCardsUpdatedEvent(cards, userId, json.optLong("last_full_sync_at", System.currentTimeMillis()));
    }
}
