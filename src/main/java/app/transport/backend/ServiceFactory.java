/*
 * An InstanceProvider whose caseId decides what get() builds. Case 0 builds a JobSchedulingHelper
 * from the context, guard and scheduler-config providers. Any other caseId reads the same four
 * providers as executor, guard, event store and reporter and builds an EventStoreWorker. The casts
 * in get() throw ClassCastException if a provider supplies another type.
 */
package app.transport.backend;

import android.content.Context;

import java.util.concurrent.Executor;

import guard.Guard;
import inject.InstanceProvider;
import reporting.Reporter;
import scheduling.EventStore;
import scheduling.EventStoreWorker;
import scheduling.JobSchedulingHelper;
import storage.Store;

public final class ServiceFactory implements InstanceProvider {
    public final int caseId;
    public final InstanceProvider<Context> contextProvider;
    public final InstanceProvider<Guard> guardProvider;
    public final InstanceProvider<com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig> jobSchedulerProvider;
    public final InstanceProvider<Store> storeProvider;

    /**
     * Both branches assign the same four fields, so caseId only changes behaviour inside get().
     */
    public ServiceFactory(InstanceProvider contextProvider, InstanceProvider guardProvider, InstanceProvider jobSchedulerProvider, InstanceProvider storeProvider, int i) {
        this.caseId = i;
        if (i != 1) {
            this.contextProvider = contextProvider;
            this.guardProvider = guardProvider;
            this.jobSchedulerProvider = jobSchedulerProvider;
            this.storeProvider = storeProvider;
        } else {
            this.contextProvider = contextProvider;
            this.guardProvider = guardProvider;
            this.jobSchedulerProvider = jobSchedulerProvider;
            this.storeProvider = storeProvider;
        }
    }

    @Override
    public Object get() {
        // Each call pulls fresh values from the providers and builds a new instance.
        switch (this.caseId) {
            case 0:
                Context context = (Context) this.contextProvider.get();
                Guard guard = (Guard) this.guardProvider.get();
                com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig scheduler = (com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig) this.jobSchedulerProvider.get();
                Store store = (Store) this.storeProvider.get();
                return new JobSchedulingHelper(context, guard, scheduler);
            // This branch covers every caseId other than 0, including 1. The four providers are
            // reinterpreted in constructor order as executor, guard, event store and reporter.
            default:
                Executor executor = (Executor) this.contextProvider.get();
                Guard guard2 = (Guard) this.guardProvider.get();
                EventStore eventStore = (EventStore) this.jobSchedulerProvider.get();
                Reporter reporter = (Reporter) this.storeProvider.get();
                return new EventStoreWorker(executor, guard2, eventStore, reporter);
        }
    }
}
