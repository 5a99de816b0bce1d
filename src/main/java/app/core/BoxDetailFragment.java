/*
 * subscribe and unsubscribe change the type-to-subscribers map under the instance lock. publish
 * takes that lock only to copy one type's list, then calls the subscribers outside it. A
 * subscriber can therefore subscribe, unsubscribe or publish from inside its callback.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import events.EventSubscriber;

/**
 * The SDK's event bus: each event published for a type goes to that type's subscribers, in the
 * order they subscribed. An event with no subscriber is dropped.
 */
public class BoxDetailFragment implements AmountValidator {
    public final Map<Class<?>, List<EventSubscriber>> subscribers = new HashMap<>();

    public synchronized <T> void subscribe(Class<T> eventType, EventSubscriber subscriber) {
        List<EventSubscriber> list = subscribers.get(eventType);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subscribers.put(eventType, list);
        }
        list.add(subscriber);
    }

    public synchronized void unsubscribe(Class<?> eventType, EventSubscriber subscriber) {
        List<EventSubscriber> list = subscribers.get(eventType);
        if (list != null) {
            // Removing an absent subscriber, or one for a type never subscribed, does nothing; a
            // list emptied this way stays in the map.
            list.remove(subscriber);
        }
    }

    @Override
    public <T> void publish(T event, Class<T> eventType) {
        List<EventSubscriber> list;
        synchronized (this) {
            List<EventSubscriber> current = subscribers.get(eventType);
            // A subscriber added or removed while delivery runs takes effect only from the next
            // publish, because delivery walks this copy.
            list = current == null ? new ArrayList<EventSubscriber>() : new ArrayList<>(current);
        }
        for (EventSubscriber subscriber : list) {
            subscriber.trigger(event);
        }
    }
}
