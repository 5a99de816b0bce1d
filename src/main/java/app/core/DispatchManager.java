package app.core;

import java.util.concurrent.Executor;

/**
 * Sends the events the SDK has logged, as one request each, through the request listener.
 */
public class DispatchManager {
    public final SdkManager sdkManager;
    public final Executor executor;

    public DispatchManager(SdkManager sdkManager, Executor executor) {
        this.sdkManager = sdkManager;
        this.executor = executor;
    }

    /** Sends what is pending now. */
    public void dispatch() {
        sdkManager.flushEvents();
    }
}
