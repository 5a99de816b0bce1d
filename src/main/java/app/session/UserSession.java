package app.session;

import java.util.List;
import java.util.Map;

import app.pipeline.listener.FeedListener;

/**
 * The state of one run of a feed pipeline: its listeners and its attributes.
 */
public class UserSession {
    public final List<FeedListener> listeners;
    public final Map<?, ?> attributes;

    public UserSession(List<FeedListener> listeners, Map<?, ?> attributes) {
        this.listeners = listeners;
        this.attributes = attributes;
    }
}
