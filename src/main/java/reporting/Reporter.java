package reporting;

/**
 * Counts the events that could not be sent.
 */
public interface Reporter {
    void recordLostEvent(long count, String reason);
}
