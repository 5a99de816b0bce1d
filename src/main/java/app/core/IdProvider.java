package app.core;

/**
 * Common interface for classes which may provide an Id.
 */
public interface IdProvider {
    /**
     * Get the Id.
     */
    String getId();
}
