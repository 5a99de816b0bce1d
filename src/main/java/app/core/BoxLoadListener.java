package app.core;

/**
 * Published when a request has been answered and its answer handled.
 */
public final class BoxLoadListener {
    public final ActionRequest request;

    public BoxLoadListener(ActionRequest request) {
        this.request = request;
    }
}
