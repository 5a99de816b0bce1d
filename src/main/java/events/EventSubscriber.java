package events;

/**
 * Told of each event published for the type it subscribed to.
 */
public interface EventSubscriber {
    void trigger(Object message);
}
