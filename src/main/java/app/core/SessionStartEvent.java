package app.core;

/**
 * Published when a new session starts.
 */
public final class SessionStartEvent {
    public final String sessionId;

    public SessionStartEvent(String sessionId) {
        this.sessionId = sessionId;
    }
}
