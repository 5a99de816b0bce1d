package backends;

import runtime.ListProductsFragment;

/**
 * A destination that transport events are sent to.
 */
public interface Backend {
    /** Adds what this backend needs to an event before it is stored. */
    ListProductsFragment decorate(ListProductsFragment event);
}
