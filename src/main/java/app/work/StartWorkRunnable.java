/*
 * Asks WorkManager's processor to start one work item, identified by its spec id, with the given
 * runtime extras.
 */
package app.work;

import androidx.work.WorkerParameters;

import androidx.work.impl.WorkManagerImpl;

public class StartWorkRunnable implements Runnable {
    public WorkManagerImpl mScheduler;
    public String mWorkSpecId;
    public WorkerParameters.RuntimeExtras mRuntimeExtras;

    public StartWorkRunnable(WorkManagerImpl scheduler, String string, WorkerParameters.RuntimeExtras runtimeExtras) {
        this.mScheduler = scheduler;
        this.mWorkSpecId = string;
        this.mRuntimeExtras = runtimeExtras;
    }

    @Override
    public void run() {
        // The processor is looked up at run time, not when the runnable is built.
        this.mScheduler.getProcessor().startWork(this.mWorkSpecId, this.mRuntimeExtras);
    }
}
