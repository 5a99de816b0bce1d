/*
 * Handles a session start by logging a SESSION_START app event with empty data and dispatching it.
 * It then refreshes and resets state on the wrapped PrivacyPolicyClickListener.
 */
package app.core;

import org.json.JSONObject;

import events.EventSubscriber;
import flags.FlagUtils;
import util.Logger2;

/**
 * Handles the event fired when a new session starts.
 */
public class SessionStartListener implements EventSubscriber {

    public final PrivacyPolicyClickListener policyClickListener;

    public SessionStartListener(PrivacyPolicyClickListener atomImage) {
        policyClickListener = atomImage;
    }

    @Override
    public void trigger(Object message) {
        SessionStartEvent recastMessage = (SessionStartEvent) message;
        Logger2.debug(PrivacyPolicyClickListener.TAG, "Session start event for new session received.");
        String eventTag = AppEvent.TAG;
        JSONObject eventData = new JSONObject();
        AppEvent membershipItemClick = new AppEvent(bo.app.j_2.SESSION_START, eventData);
        ((SdkManager) policyClickListener.sdkManager)
                .logEvent(membershipItemClick);
        ((DispatchManager) policyClickListener.dispatchManager).dispatch();
        // Runs only after the event is logged and dispatch() is called. flag is cleared and
        // eventHandler reset last.
        policyClickListener.refreshState();
        FlagUtils.set(policyClickListener.flag, false);
        policyClickListener.eventHandler.reset();
    }
}
