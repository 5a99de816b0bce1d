package tasks;

import bolts.ExecutorException;

import app.helpers.TransportLogger;
import completion.CompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Represents the result of an asynchronous operation.
 */
public class Task<TResult> {

    /**
     * An {@link java.util.concurrent.Executor} that executes tasks in parallel.
     */
    public static final ExecutorService BACKGROUND_EXECUTOR;

    /**
     * An {@link java.util.concurrent.Executor} that runs tasks immediately on the calling thread,
     * handing off to the background pool past a nesting depth.
     */
    public static final Executor BACKGROUND_IMMEDIATE_EXECUTOR;

    public static final Executor UI_THREAD_EXECUTOR;

    static {
        TaskExecutors executors = TaskExecutors.INSTANCE;
        BACKGROUND_EXECUTOR = executors.backgroundPool;
        BACKGROUND_IMMEDIATE_EXECUTOR = executors.immediateExecutor;
        UI_THREAD_EXECUTOR = ExecutorDefaults.INSTANCE.uiThread;
    }

    /**
     * Runs the callable on the given executor.
     *
     * @return Task completed with the callable's result or error.
     */
    @SuppressWarnings("unchecked")
    public static <TResult> Task<TResult> call(Callable<TResult> callable, Executor executor) {
        // A rejection thrown by the executor is not rethrown. It becomes an ExecutorException on
        // the returned task.
        CompletionSource source = new CompletionSource(1);
        try {
            executor.execute(new CallableRunnable<TResult>(source, callable));
        } catch (Exception e) {
            source.setError(new ExecutorException(e));
        }
        return (Task<TResult>) source.task;
    }

    /**
     * Creates a task that is already completed successfully with specified result.
     *
     * @return Task that was completed successfully.
     */
    @SuppressWarnings("unchecked")
    public static <TResult> Task<TResult> forResult(TResult value) {
        // Null and Boolean values return shared tasks that are already completed, so any later
        // trySet call on them returns false.
        if (value == null) {
            return (Task<TResult>) nullTask;
        }

        if (value instanceof Boolean) {
            return (Boolean) value ? (Task<TResult>) trueTask : (Task<TResult>) falseTask;
        }

        Task<TResult> task = new Task<TResult>();
        if (!task.trySetResult(value)) {
            throw new IllegalStateException("Cannot set the result of a completed task.");
        }
        return task;
    }

    public static Task<?> nullTask;

    /**
     * Creates a task that is already completed with specified error.
     *
     * @return Task that was completed with the error.
     */
    @SuppressWarnings("unchecked")
    public static <TResult> Task<TResult> forError(Exception error) {
        CompletionSource source = new CompletionSource(1);
        source.setError(error);
        return (Task<TResult>) source.task;
    }

    public static Task<Boolean> trueTask;
    public static Task<Boolean> falseTask;

    public class TaskSourceImpl extends CompletionSource {
        public TaskSourceImpl() {
            super(1);
        }
    }

    public static Task<?> cancelledTask;

    static {
        // This block runs after the first static block. Until it runs, the shared null, Boolean
        // and cancelled tasks are null.
        nullTask = new Task<Void>((Void) null);
        trueTask = new Task<Boolean>(Boolean.TRUE);
        falseTask = new Task<Boolean>(Boolean.FALSE);
        cancelledTask = new Task<Void>(true);
    }

    public Task() {
    }

    public Task(TResult result) {
        trySetResult(result);
    }

    /**
     * Passing false completes the task with a null result instead of cancelling it.
     */
    public Task(boolean cancelled) {
        if (cancelled) {
            trySetCancelled();
        } else {
            trySetResult(null);
        }
    }

    /**
     * Gets whether this task has been cancelled or not.
     */
    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    /**
     * Gets whether this task faulted or not.
     */
    public boolean isFaulted() {
        // This goes through getError, so asking whether a task faulted also marks its error as
        // observed.
        synchronized (lock) {
            return getError() != null;
        }
    }

    /**
     * Gets the result of a completed task. Will be null if unsuccessful or not yet completed.
     */
    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    /**
     * Gets the error for a task, if it has faulted.
     */
    public Exception getError() {
        // Reading a non-null error sets errorObserved as a side effect.
        synchronized (lock) {
            if (error != null) {
                this.errorObserved = true;
            }
            return error;
        }
    }

    /**
     * Registers a continuation that will be called when the task has completed.
     *
     * @param continuation the continuation to be run after this task is completed.
     * @return the continuation task
     */
    @SuppressWarnings("unchecked")
    public <TContinuationResult> Task<TContinuationResult> continueWith(
        Continuation<TResult,TContinuationResult> continuation) {

        // Continuations added here always use the immediate executor, so they run on the
        // completing thread until the nesting limit is reached.
        final Executor executor = Task.BACKGROUND_IMMEDIATE_EXECUTOR;

        final CompletionSource source = new CompletionSource(1);

        boolean completed;
        synchronized (lock) {
            // Both blocks take the same monitor. Java monitors are reentrant, so this does not
            // deadlock.
            synchronized (Task.this.lock) {
                completed = Task.this.completed;
            }
            // Completion and queuing are checked under one lock. A continuation is therefore
            // either queued before runContinuations walks the list, or run directly below, never
            // both.
            if (!completed) {
                continuations.add(new QueuedContinuation<TResult>(source, executor,
                        task -> new ContinueWithRunnable<TResult, TContinuationResult>(source, continuation, task)));
            }
        }
        // The continuation is executed after the lock is released, not while holding it.
        if (completed) {
            try {
                executor.execute(new ContinueWithRunnable<TResult, TContinuationResult>(
                        source, continuation, this));
            } catch (Exception e) {
                source.setError(new ExecutorException(e));
            }
        }

        return (Task<TContinuationResult>) source.task;
    }

    @SuppressWarnings("unchecked")
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(
            Continuation<TResult,Task<TContinuationResult>> continuation, final Executor executor,
            final TransportLogger token) {

        final CompletionSource source = new CompletionSource(1);

        boolean completed;
            // Same rule as continueWith: read completed and queue under one lock, then run outside
            // it. Here the executor is chosen by the caller.
            synchronized (lock) {
                completed = Task.this.completed;
            if (!completed) {
                continuations.add(new QueuedContinuation<TResult>(source, executor,
                        task -> new ContinueWithTaskRunnable<TResult, TContinuationResult>(source, continuation, task)));
            }
        }
        if (completed) {
            try {
                executor.execute(new ContinueWithTaskRunnable<TResult, TContinuationResult>(source, continuation, this));
            } catch (Exception e) {
                source.setError(new ExecutorException(e));
            }
        }
        return (Task<TContinuationResult>) source.task;
    }

    /**
     * Runs the continuations, then drops the continuation list.
     */
    public final void runContinuations() {
        // Callers hold the lock, so continuations run with it held. An exception from one
        // continuation stops the rest and propagates out of trySetResult or trySetCancelled after
        // completed is already true.
        synchronized (lock) {
            for (Continuation<TResult,Void> continuation : continuations) {
                try {
                    continuation.then(this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // After completion, continueWith sees completed and never touches this list again.
            continuations = null;
        }
    }

    /**
     * Set the cancelled flag on the Task if it is not already completed.
     *
     * @return {@code true} if the operation was successful.
     */
    public boolean trySetCancelled() {
        synchronized (lock) {
            // The first completion wins; every later trySet call returns false.
            if (completed) {
                return false;
            }

            completed = true;
            cancelled = true;
            // Wakes any thread waiting on lock for completion.
            lock.notifyAll();
            runContinuations();

            return true;
        }
    }

    /**
     * Sets the result of the Task if it is not already completed.
     *
     * @return {@code true} if the operation was successful.
     */
    public boolean trySetResult(TResult result) {
        synchronized (lock) {
            if (completed) {
                return false;
            }

            completed = true;
            this.result = result;
            lock.notifyAll();
            runContinuations();
            return true;
        }
    }

    /**
     * The single monitor guarding every state field below.
     */
    public final Object lock = new Object();

    public boolean completed;
    public boolean cancelled;
    public TResult result;
    public Exception error;
    public boolean errorObserved;
    public List<Continuation<TResult,Void>> continuations = new ArrayList<Continuation<TResult,Void>>();
}
