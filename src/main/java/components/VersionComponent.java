package components;

/**
 * A library version that is read from the running app, such as the kind of device.
 */
public final class VersionComponent {

    private VersionComponent() {
    }

    /** Reads the version from the given context; "" when there is none. */
    public interface VersionExtractor {
        String extract(Object context);
    }
}
