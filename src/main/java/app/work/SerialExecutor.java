/*
 * Runs submitted commands one at a time, in submission order, on a delegate executor. Each command
 * is wrapped in a Task that starts the next queued one when it finishes. The queue and activeTask
 * are shared state, changed only under lock.
 */
package app.work;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {

    public static class Task implements Runnable {
        public final SerialExecutor owner;
        public final Runnable runnable;

        public Task(SerialExecutor owner, Runnable runnable) {
            this.owner = owner;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try {
                this.runnable.run();
            } finally {
                // The finally block keeps the queue moving even when a command throws.
                this.owner.scheduleNext();
            }
        }
    }

    public volatile Runnable activeTask;
    public final Executor delegate;
    public final Object lock;
    public final ArrayDeque<Task> tasks;

    public SerialExecutor(Executor delegate) {
        this.delegate = delegate;
        this.tasks = new ArrayDeque<>();
        this.lock = new Object();
    }

    public void scheduleNext() {
        synchronized (this.lock) {
            // Once the queue is empty, activeTask becomes null, which lets the next execute start
            // immediately.
            this.activeTask = this.tasks.poll();
            if (this.activeTask != null) {
                this.delegate.execute(this.activeTask);
            }
        }
    }

    @Override
    public void execute(Runnable command) {
        synchronized (this.lock) {
            this.tasks.add(new Task(this, command));
            // Example: A is running and B and C are submitted. Both only queue. When A finishes, B
            // starts, and then C.
            if (this.activeTask == null) {
                scheduleNext();
            }
        }
    }
}
