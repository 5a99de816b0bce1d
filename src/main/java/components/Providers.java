package components;

/**
 * Shared state of the deferred providers: the mode they were set up in.
 */
public final class Providers {
    public static int mode;

    private Providers() {
    }
}
