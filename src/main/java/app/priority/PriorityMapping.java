/*
 * Two-way lookup between three Priority constants and the ints 0 to 2. priorityByValue maps
 * Priority to int, and valueByPriority maps the int back. The static initializer builds the
 * reverse map from the forward one so the two agree, and any other constant or int throws.
 */
package app.priority;

import android.util.SparseArray;

import java.util.HashMap;

import app.helpers.StringUtils;

import k6.Priority;

/**
 * Mapping between Priority and int values.
 */
public final class PriorityMapping {
    /**
     * Mutable and public; entries added after class loading must go into both maps to keep the
     * lookups symmetric.
     */
    public static HashMap<Priority, Integer> priorityByValue = new HashMap<>();
    public static SparseArray<Priority> valueByPriority = new SparseArray<>();

    static {
        priorityByValue.put(Priority.DEFAULT, 0);
        priorityByValue.put(Priority.VERY_LOW, 1);
        priorityByValue.put(Priority.HIGHEST, 2);

        for (Priority priority : priorityByValue.keySet()) {
            // HashMap order may not be ascending; SparseArray.append falls back to a sorted insert
            // when a key is smaller than the last one.
            valueByPriority.append(priorityByValue.get(priority), priority);
        }
    }

    public static int toValue(Priority priority) {
        Integer value = priorityByValue.get(priority);
        if (value == null) {
            // Reached for any Priority constant missing from the three above.
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    public static Priority fromValue(int value) {
        // For example, 2 gives HIGHEST, while 3 throws IllegalArgumentException.
        Priority priority = valueByPriority.get(value);
        if (priority == null) {
            throw new IllegalArgumentException(StringUtils.concat("Unknown Priority for value ", value));
        }
        return priority;
    }
}
