package app.core;

/**
 * Published when a request failed for want of a network.
 */
public final class FavoriteModalListener {
    public final ActionRequest request;

    public FavoriteModalListener(ActionRequest request) {
        this.request = request;
    }
}
