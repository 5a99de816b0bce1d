package app.core;

import f2.JsonSerializable;

/**
 * A condition of a trigger, met or not in a given context.
 */
public interface TriggerCondition extends JsonSerializable {
    boolean isMet(ConditionContext conditionContext);
}
