package app.core;

import java.util.List;
import java.util.PriorityQueue;

/**
 * Holds triggered actions in a priority queue ordered by {@link TriggeredActionComparator}.
 */
public class TriggeredActionQueue {
    public final PriorityQueue<TriggeredAction> queue;

    public TriggeredActionQueue(List<TriggeredAction> triggeredActions) {
        // 16 is only an initial capacity. Only the head follows the comparator order, not
        // iteration.
        this.queue = new PriorityQueue<>(16, new TriggeredActionComparator());
        this.queue.addAll(triggeredActions);
    }
}
