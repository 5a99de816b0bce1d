/*
 * Bundles a triggered action, its action data and a user id so that they can be logged together.
 */
package app.core;

import f2.Action;

import app.helpers.StringUtils;

public final class TriggerInfo {
    public final TriggeredAction triggeredAction;
    public final Action actionData;
    public final String userId;

    public TriggerInfo(TriggeredAction triggeredAction, Action actionData, String userId) {
        this.userId = userId;
        this.actionData = actionData;
        this.triggeredAction = triggeredAction;
    }

    @Override
    public String toString() {
        // Both actionData and triggeredAction must be non-null. The output is the action data's
        // JSON followed by lines for the triggered action id and the user id.
        return StringUtils.jsonToString(actionData.toJson())
                + "\nTriggered Action Id: " + triggeredAction.getActionId() + "\nUser Id: " + userId;
    }
}
