package tasks;

import bolts.ExecutorException;

import completion.CompletionSource;

import java.util.concurrent.Executor;
import java.util.function.Function;

/**
 * Kept on a task's continuation list by continueWith and continueWithTask: once the task
 * completes, runs the continuation's runnable on the executor; the source takes the error when
 * the executor refuses it.
 */
public final class QueuedContinuation<TResult> implements Continuation<TResult, Void> {
    private final CompletionSource source;
    private final Executor executor;
    private final Function<Task<TResult>, Runnable> runnable;

    public QueuedContinuation(CompletionSource source, Executor executor, Function<Task<TResult>, Runnable> runnable) {
        this.source = source;
        this.executor = executor;
        this.runnable = runnable;
    }

    @Override
    public Void then(Task<TResult> task) {
        try {
            executor.execute(runnable.apply(task));
        } catch (Exception e) {
            source.setError(new ExecutorException(e));
        }
        return null;
    }
}
