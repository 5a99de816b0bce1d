/*
 * Carries a list of ActionMetadata entries, storing the given list reference without copying it.
 */
package app.core;

import java.util.List;

import f2.ActionMetadata;

public final class ActionList {
    public final List<ActionMetadata> actions;

    public ActionList(List<ActionMetadata> actions) {
        this.actions = actions;
    }
}
