package app.core;

/**
 * Published with an in-app message that the server sent for a triggered action.
 */
public final class Analytics {
    public final TriggeredAction trigger;
    public final InAppMessage inAppMessage;
    public final String userId;

    public Analytics(TriggeredAction trigger, InAppMessage inAppMessage, String userId) {
        this.trigger = trigger;
        this.inAppMessage = inAppMessage;
        this.userId = userId;
    }
}
