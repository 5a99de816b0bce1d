// Stand-in for the Braze (Appboy) SDK's internals, which can't be had here; only what the SDK code
// in app/core names. Keeps the news feed of the current user as the server last sent it.
package bo.app;

import org.json.JSONArray;
import org.json.JSONException;

import events.FeedUpdatedEvent;

public class EventStore {
    public JSONArray feed;
    public String userId;

    /**
     * Keeps the feed for the user and returns the event that tells of it; a feed for another user
     * than the one given is not kept and gives null.
     */
    public synchronized FeedUpdatedEvent updateFeed(JSONArray feedJson, String userId) throws JSONException {
        if (this.userId != null && userId != null && !this.userId.equals(userId)) {
            return null;
        }
        this.feed = new JSONArray(feedJson.toString());
        this.userId = userId;
        return new FeedUpdatedEvent(feed, userId, System.currentTimeMillis());
    }
}
