/*
 * One Runnable type that carries any of five deferred actions, chosen by which constructor built
 * it. Each constructor stores a kind code and two operands, and run switches on that code and
 * casts the operands back. The actions remove a modal from a LoginActivity, finish a scheduled
 * job, hand a provider to a SingleCheck once, add a provider to a DeferredProvider, or deliver an
 * event to a listener.
 */
package app.maintenance;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.calvitec.calvitec.activities.LoginActivity;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.util.Map;

import components.DeferredProvider;
import components.Providers;
import components.SingleCheck;
import components.Uninitialized;

import events.Event;
import events.EventListener;

import inject.DelegateFactory;
import inject.InstanceProvider;

public final class DispatchRunnable implements Runnable {
    
    /**
     * Set only by the constructors: 0 modal removal, 1 job finish, 2 SingleCheck, 3
     * DeferredProvider, 4 event delivery. The switch sends any value other than 0 to 3 to event
     * delivery.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final LoginActivity activity = (LoginActivity) this.first;
                final String modal = (String) this.second;
                final int noType = LoginActivity.DEFAULT_STATE;
                activity.removeModal(modal);
                return;
            }
            case 1: {
                final JobService service = (JobInfoSchedulerService) this.first;
                final JobParameters parameters = (JobParameters) this.second;
                final int serviceFlag = JobInfoSchedulerService.L0;
                // Passing false tells the JobService that this job does not need to be
                // rescheduled.
                service.jobFinished(parameters, false);
                return;
            }
            case 2: {
                final SingleCheck check = (SingleCheck) this.first;
                final InstanceProvider provider = (InstanceProvider) this.second;
                final int mode = Providers.mode;
                // Rejects a second call: once the delegate is no longer
                // Uninitialized.EMPTY_PROVIDER, a provider has already been set.
                if (check.delegate != Uninitialized.EMPTY_PROVIDER) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                DelegateFactory.ProviderHandler handler;
                // The handler is read and cleared and the delegate set under the check's lock, so
                // these steps happen as one; the handler is then called outside the lock.
                synchronized (check) {
                    handler = check.handler;
                    check.handler = null;
                    check.delegate = provider;
                }
                handler.handle(provider);
                return;
            }
            case 3: {
                final DeferredProvider deferred = (DeferredProvider) this.first;
                final InstanceProvider provider = (InstanceProvider) this.second;
                final int mode = Providers.mode;
                synchronized (deferred) {
                    // Until values exists, providers are queued for later; after that each
                    // provider is resolved with get right away, while the lock is still held.
                    if (deferred.values == null) {
                        deferred.providers.add(provider);
                    } else {
                        deferred.values.add(provider.get());
                    }
                }
                return;
            }
            default: {
                final Map.Entry entry = (Map.Entry) this.first;
                final Event event = (Event) this.second;
                ((EventListener) entry.getKey()).onEvent(event);
                return;
            }
        }
    }

    public DispatchRunnable(final LoginActivity activity, final String modal) {
        this.kind = 0;
        this.first = activity;
        this.second = modal;
    }

    public DispatchRunnable(final JobInfoSchedulerService service, final JobParameters parameters) {
        this.kind = 1;
        this.first = service;
        this.second = parameters;
    }

    public DispatchRunnable(final Map.Entry entry, final Event event) {
        this.kind = 4;
        this.first = entry;
        this.second = event;
    }

    public DispatchRunnable(final DeferredProvider deferred, final InstanceProvider provider) {
        this.kind = 3;
        this.first = deferred;
        this.second = provider;
    }

    public DispatchRunnable(final SingleCheck check, final InstanceProvider provider) {
        this.kind = 2;
        this.first = check;
        this.second = provider;
    }
}
