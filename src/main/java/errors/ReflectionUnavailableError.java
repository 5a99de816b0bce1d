package errors;

/**
 * Thrown when a declaration's full reflection is asked for and no reflection library is present.
 */
public class ReflectionUnavailableError extends Error {
    public ReflectionUnavailableError() {
        super("Kotlin reflection implementation is not found at runtime.");
    }
}
