package app.core;

import java.util.List;

/**
 * Published with the triggered actions the server sent.
 */
public final class TriggeredActionsEvent {
    public final List<TriggeredAction> triggeredActions;

    public TriggeredActionsEvent(List<TriggeredAction> triggeredActions) {
        this.triggeredActions = triggeredActions;
    }
}
