package components;

import inject.DelegateFactory;
import inject.InstanceProvider;

/**
 * A provider whose delegate is set once, later; until then it gives null, and the handler is told
 * when the delegate comes.
 */
public final class SingleCheck implements InstanceProvider {
    public DelegateFactory.ProviderHandler handler;
    public volatile InstanceProvider delegate = Uninitialized.EMPTY_PROVIDER;

    public SingleCheck(DelegateFactory.ProviderHandler handler) {
        this.handler = handler;
    }

    @Override
    public Object get() {
        return delegate.get();
    }
}
