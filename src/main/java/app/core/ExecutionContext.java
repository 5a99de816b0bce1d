package app.core;

/**
 * What the SDK's requests run in; also the SDK's null-safe equality of two objects.
 */
public class ExecutionContext {
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
