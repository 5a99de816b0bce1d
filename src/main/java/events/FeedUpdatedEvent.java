package events;

import org.json.JSONArray;

/**
 * Published when the news feed of a user has been updated from the server.
 */
public final class FeedUpdatedEvent {
    public final JSONArray feed;
    public final String userId;
    public final long timestamp;

    public FeedUpdatedEvent(JSONArray feed, String userId, long timestamp) {
        this.feed = feed;
        this.userId = userId;
        this.timestamp = timestamp;
    }
}
