package scheduling;

import android.content.Context;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;

import guard.Guard;

/**
 * Holds what scheduling the upload job works with: the context, the guard and the scheduler's
 * settings.
 */
public final class JobSchedulingHelper {
    public final Context context;
    public final Guard guard;
    public final SchedulerConfig config;

    public JobSchedulingHelper(Context context, Guard guard, SchedulerConfig config) {
        this.context = context;
        this.guard = guard;
        this.config = config;
    }
}
