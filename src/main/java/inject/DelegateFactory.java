package inject;

/**
 * Makes providers whose delegate is set later.
 */
public final class DelegateFactory {

    private DelegateFactory() {
    }

    /** Told of the provider once it has been set. */
    public interface ProviderHandler {
        void handle(InstanceProvider provider);
    }
}
