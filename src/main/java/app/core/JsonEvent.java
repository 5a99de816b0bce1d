package app.core;

import f2.JsonSerializable;

/**
 * An event that a triggered action waits for; it matches the events that fire it.
 */
public interface JsonEvent extends JsonSerializable {
    boolean matches(ConditionContext triggerContext);
}
