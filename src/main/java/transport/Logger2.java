package transport;

/**
 * Told once an event has been scheduled: a null error means it was stored.
 */
public interface Logger2 {
    void onSchedule(Exception error);
}
