package events;

/**
 * Told of each event published for a type it listens to.
 */
public interface EventListener {
    void onEvent(Event event);
}
