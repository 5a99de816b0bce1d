package upload;

import runtime.EventInfo;

/**
 * At start-up, schedules an upload for each destination that still has events stored.
 */
public final class StartupRescheduler {
    public final TargetStore store;
    public final TargetScheduler scheduler;

    public StartupRescheduler(TargetStore store, TargetScheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }

    /** Gives the destinations with events stored. */
    public interface TargetStore {
        Iterable<EventInfo> loadTargets();
    }

    /** Schedules the upload to one destination; attempt counts the tries so far. */
    public interface TargetScheduler {
        void schedule(EventInfo target, int attempt);
    }
}
