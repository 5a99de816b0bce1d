package app.core;

/**
 * Receives requests to execute.
 */
public interface RequestListener {
    /**
     * Do it now.
     */
    void executeNow(Request2 action);

    /**
     * Do it later.
     */
    void executeAsync(Request2 action);
}
