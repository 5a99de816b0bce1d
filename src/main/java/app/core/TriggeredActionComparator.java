package app.core;

import java.util.Comparator;

/**
 * Orders triggered actions by priority, the highest first.
 */
public class TriggeredActionComparator implements Comparator<TriggeredAction> {
    @Override
    public int compare(TriggeredAction first, TriggeredAction second) {
        return Integer.compare(second.getTriggerSettings().priority, first.getTriggerSettings().priority);
    }
}
