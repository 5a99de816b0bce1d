package deferred;

import inject.InstanceProvider;

/**
 * A value that may become available later.
 */
public interface DeferredValue {

    /** Told once the value is available, with a provider of it. */
    interface AvailabilityHandler {
        void onCrashlyticsAvailable(InstanceProvider deferred);
    }
}
