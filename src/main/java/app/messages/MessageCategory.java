/*
 * The message categories, plus a map from each constant's name to the constant that is filled once
 * when the enum class initializes.
 */
package app.messages;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MessageCategory {
    ADVERTISING,
    ANNOUNCEMENTS,
    NEWS,
    SOCIAL,
    NO_CATEGORY;

    public static final Map<String, MessageCategory> byName = new HashMap<>();

    static {
        for (MessageCategory c : EnumSet.allOf(MessageCategory.class)) {
            byName.put(c.toString(), c);
        }
    }

    /**
     * Builds a new set on each call, so callers can change it without affecting other callers.
     */
    public static EnumSet<MessageCategory> getAll() {
        return EnumSet.allOf(MessageCategory.class);
    }
}
