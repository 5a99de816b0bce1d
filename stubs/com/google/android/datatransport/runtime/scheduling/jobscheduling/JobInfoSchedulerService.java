// Stand-in for Firebase's data transport upload job, which can't be had here: there is no upload
// server, so each job has nothing to send and is finished at once, without a reschedule, by the
// app's DispatchRunnable. Only the members the code calls.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.maintenance.DispatchRunnable;

public class JobInfoSchedulerService extends JobService {
    /** Read by the code that finishes a job; it carries no meaning here. */
    public static int L0;

    @Override
    public boolean onStartJob(JobParameters params) {
        new Thread(new DispatchRunnable(this, params)).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Rescheduled when the system stops it first.
        return true;
    }
}
