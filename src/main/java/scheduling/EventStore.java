package scheduling;

import runtime.EventInfo;
import runtime.ListProductsFragment;

/**
 * Keeps events until they are sent.
 */
public interface EventStore {
    void persist(EventInfo eventInfo, ListProductsFragment event);
}
