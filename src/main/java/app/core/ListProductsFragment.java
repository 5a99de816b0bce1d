package app.core;

/**
 * Published when a request failed.
 */
public final class ListProductsFragment {
    public final ActionRequest request;

    public ListProductsFragment(ActionRequest request) {
        this.request = request;
    }
}
