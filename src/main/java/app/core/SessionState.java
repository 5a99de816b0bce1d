package app.core;

/**
 * The SDK's state for the current user and session.
 */
public interface SessionState {
}
