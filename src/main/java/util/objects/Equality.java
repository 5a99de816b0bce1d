package util.objects;

/**
 * Null-safe equality of two objects.
 */
public final class Equality {
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
