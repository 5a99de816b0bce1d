package app.core;

/**
 * Where the results of requests are published: events for subscribers, by event type.
 */
public interface AmountValidator {
    <T> void publish(T event, Class<T> eventType);
}
