package exception;

/**
 * Formats messages with additional context
 */
public interface MessageFormatter {
    /**
     * Returns the given message combined with added context text.
     */
    String format(String message);
}
