/*
 * Stores one event and reports the outcome once through callback.onSchedule. It is null on
 * success, and otherwise the failure. The backend is read from the scheduler when the task runs,
 * and the event is decorated by it before storing. The decorated event is persisted inside the
 * scheduler guard's critical section, so stores go through that guard. Exceptions thrown by
 * decorate or persist are logged and passed to the callback instead of escaping run.
 */
package app.transport.backend;

import runtime.EventInfo;
import runtime.ListProductsFragment;
import transport.Logger2;

import backends.Backend;

/**
 * Stores one event for its backend under the scheduler's guard, then tells the callback. An event
 * for which no backend is set fails with IllegalArgumentException.
 */
public final class ScheduleTask implements Runnable {
    public final DefaultScheduler scheduler;
    public final ListProductsFragment event;
    public final Logger2 callback;
    public final EventInfo eventInfo;

    public ScheduleTask(DefaultScheduler scheduler, ListProductsFragment event, Logger2 callback, EventInfo eventInfo) {
        this.scheduler = scheduler;
        this.event = event;
        this.callback = callback;
        this.eventInfo = eventInfo;
    }

    @Override
    public void run() {
        try {
            final Backend backend = scheduler.backend;
            if (backend == null) {
                String message = "Transport backend '" + eventInfo.backendName + "' is not registered";
                DefaultScheduler.LOG.warning(message);
                callback.onSchedule(new IllegalArgumentException(message));
                return;
            }
            final ListProductsFragment decorated = backend.decorate(event);
            scheduler.guard.runCriticalSection(() -> {
                scheduler.eventStore.persist(eventInfo, decorated);
                return null;
            });
            callback.onSchedule(null);
        } catch (Exception e) {
            DefaultScheduler.LOG.warning("Error scheduling event " + e.getMessage());
            callback.onSchedule(e);
        }
    }
}
