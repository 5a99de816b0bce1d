package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

import util.Logger2;

/**
 * Keeps the session of the SDK: what logs and sends its events, the flag that a session is being
 * closed, and the handler of the session's events.
 */
public class PrivacyPolicyClickListener {
    public static final String TAG = Logger2.getTag(PrivacyPolicyClickListener.class);

    /** Starts over with each new session. */
    public interface EventHandler {
        void reset();
    }

    public final Object sdkManager;
    public final Object dispatchManager;
    public final AtomicBoolean flag = new AtomicBoolean(false);
    public final EventHandler eventHandler;
    public long sessionStartTime;

    public PrivacyPolicyClickListener(SdkManager sdkManager, DispatchManager dispatchManager, EventHandler eventHandler) {
        this.sdkManager = sdkManager;
        this.dispatchManager = dispatchManager;
        this.eventHandler = eventHandler;
    }

    /** Marks the time the current session started. */
    public void refreshState() {
        sessionStartTime = System.currentTimeMillis();
    }
}
