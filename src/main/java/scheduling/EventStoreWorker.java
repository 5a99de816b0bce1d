package scheduling;

import java.util.concurrent.Executor;

import guard.Guard;
import reporting.Reporter;

/**
 * Holds what the upload of stored events works with: the executor, the guard, the store and the
 * reporter of lost events.
 */
public final class EventStoreWorker {
    public final Executor executor;
    public final Guard guard;
    public final EventStore eventStore;
    public final Reporter reporter;

    public EventStoreWorker(Executor executor, Guard guard, EventStore eventStore, Reporter reporter) {
        this.executor = executor;
        this.guard = guard;
        this.eventStore = eventStore;
        this.reporter = reporter;
    }
}
