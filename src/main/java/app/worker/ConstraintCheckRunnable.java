package app.worker;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.common.util.concurrent.ListenableFuture;
import androidx.work.ListenableWorker;

/**
 * Runs under the worker's lock: if the worker's flag is set it calls {@code h()},
 * otherwise it hands the {@link PendingResult} over to the worker's {@code R0}.
 */
public class ConstraintCheckRunnable implements Runnable {
    private final ListenableFuture<ListenableWorker.Result> callback;
    private final ConstraintTrackingWorker worker;

    public ConstraintCheckRunnable(ConstraintTrackingWorker worker, ListenableFuture<ListenableWorker.Result> callback) {
        this.worker = worker;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Both the Q0 check and the branch it picks run under P0, so no other holder of that lock
        // can act between them.
        synchronized (worker.P0) {
            if (worker.Q0) {
                worker.h();
            } else {
                worker.R0.l(callback);
            }
        }
    }
}
