package app.model;

/**
 * Kept by a {@link SessionState}; set by the SDK when a challenge is shown.
 */
public interface ResultHandler {
}
