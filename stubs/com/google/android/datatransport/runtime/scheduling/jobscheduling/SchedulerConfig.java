// Stand-in for Firebase's data transport runtime, which can't be had here: the settings of the
// upload job, its delta between attempts and its maximum delay.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public class SchedulerConfig {
    public final long delta;
    public final long maxAllowedDelay;

    public SchedulerConfig(long delta, long maxAllowedDelay) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
    }
}
