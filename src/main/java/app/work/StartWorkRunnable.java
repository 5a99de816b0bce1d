package app.work;

import androidx.work.WorkerParameters;

import app.workimpl.WorkManagerRuntime;

/**
 * When run, passes one work spec id and its runtime extras to the scheduler's processor.
 */
public class StartWorkRunnable implements Runnable {
    public WorkManagerRuntime mScheduler;
    public String mWorkSpecId;
    public WorkerParameters.RuntimeExtras mRuntimeExtras;

    public StartWorkRunnable(WorkManagerRuntime scheduler, String string, WorkerParameters.RuntimeExtras runtimeExtras) {
        this.mScheduler = scheduler;
        this.mWorkSpecId = string;
        this.mRuntimeExtras = runtimeExtras;
    }

    @Override
    public void run() {
        this.mScheduler.processor.startWork(this.mWorkSpecId, this.mRuntimeExtras);
    }
}
