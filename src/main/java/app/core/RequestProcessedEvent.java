package app.core;

/**
 * Published after every request whose answer was handled.
 */
public final class RequestProcessedEvent {
    public final ActionRequest request;

    public RequestProcessedEvent(ActionRequest request) {
        this.request = request;
    }
}
