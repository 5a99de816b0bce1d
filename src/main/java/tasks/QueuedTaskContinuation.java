package tasks;

import bolts.ExecutorException;

import completion.CompletionSource;

import java.util.concurrent.Executor;

/**
 * Kept on a task's continuation list by continueWithTask: once the task completes, runs the
 * continuation on the executor and completes the source with the outcome of the task it returns.
 */
public final class QueuedTaskContinuation<TResult, TContinuationResult> implements Continuation<TResult, Void> {
    public final Task<TResult> owner;
    public final CompletionSource source;
    public final Continuation<TResult, Task<TContinuationResult>> continuation;
    public final Executor executor;

    public QueuedTaskContinuation(Task<TResult> owner, CompletionSource source,
            Continuation<TResult, Task<TContinuationResult>> continuation, Executor executor) {
        this.owner = owner;
        this.source = source;
        this.continuation = continuation;
        this.executor = executor;
    }

    @Override
    public Void then(Task<TResult> task) {
        try {
            executor.execute(new ContinueWithTaskRunnable<TResult, TContinuationResult>(source, continuation, task));
        } catch (Exception e) {
            source.setError(new ExecutorException(e));
        }
        return null;
    }
}
