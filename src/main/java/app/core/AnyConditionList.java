package app.core;

import java.util.List;

/**
 * List of Triggers for which at least one must be met.
 */
public final class AnyConditionList extends JsonableList {
    /**
     * An empty list is never met.
     */
    public AnyConditionList(List<TriggerCondition> items) {
        super(items);
    }

    @Override
    public boolean isMet(ConditionContext conditionContext) {
        for (TriggerCondition item : items) {
            // Stops at the first met condition, so later conditions are not evaluated.
            if (item.isMet(conditionContext)) return true;
        }
        return false;
    }
}
