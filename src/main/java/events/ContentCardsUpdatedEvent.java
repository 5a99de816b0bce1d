package events;

import org.json.JSONArray;

/**
 * Published when the content cards of a user have been updated from the server.
 */
public final class ContentCardsUpdatedEvent {
    public final JSONArray cards;
    public final String userId;
    public final long timestamp;

    public ContentCardsUpdatedEvent(JSONArray cards, String userId, long timestamp) {
        this.cards = cards;
        this.userId = userId;
        this.timestamp = timestamp;
    }
}
