// Stand-in for Firebase's data transport runtime, which can't be had here: the settings of the
// upload job.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public class SchedulerConfig {
}
