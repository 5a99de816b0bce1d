package components;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import inject.InstanceProvider;

/**
 * A set of values whose providers come in over time: until values exists the providers are queued,
 * afterwards each new provider's value is added at once.
 */
public final class DeferredProvider {
    public final Set<InstanceProvider> providers = ConcurrentHashMap.newKeySet();
    public volatile Set<Object> values;
}
