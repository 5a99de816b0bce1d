package completion;

import tasks.Task;

/**
 * The side of a {@link Task} that completes it: a result, an error or a cancellation, once.
 */
public class CompletionSource {

    public final Task<Object> task = new Task<Object>();

    /** The kind of source; only 1 (a plain task source) is made. */
    public final int kind;

    public CompletionSource(int kind) {
        this.kind = kind;
    }

    public boolean trySetResult(Object result) {
        return task.trySetResult(result);
    }

    public boolean trySetCancelled() {
        return task.trySetCancelled();
    }

    public boolean trySetError(Exception error) {
        synchronized (task.lock) {
            if (task.completed) {
                return false;
            }
            task.completed = true;
            task.error = error;
            task.errorObserved = false;
            task.lock.notifyAll();
            task.runContinuations();
            return true;
        }
    }

    public void setResult(Object result) {
        if (!trySetResult(result)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
    }

    public void setCancelled() {
        if (!trySetCancelled()) {
            throw new IllegalStateException("Cannot cancel a completed task.");
        }
    }

    public void setError(Exception error) {
        if (!trySetError(error)) {
            throw new IllegalStateException("Cannot set the error on a completed task.");
        }
    }
}
