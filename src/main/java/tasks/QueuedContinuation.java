package tasks;

import bolts.ExecutorException;

import completion.CompletionSource;

import java.util.concurrent.Executor;

/**
 * Kept on a task's continuation list by continueWith: once the task completes, runs the
 * continuation on the executor and completes the source with its outcome.
 */
public final class QueuedContinuation<TResult, TContinuationResult> implements Continuation<TResult, Void> {
    public final Task<TResult> owner;
    public final CompletionSource source;
    public final Continuation<TResult, TContinuationResult> continuation;
    public final Executor executor;

    public QueuedContinuation(Task<TResult> owner, CompletionSource source,
            Continuation<TResult, TContinuationResult> continuation, Executor executor) {
        this.owner = owner;
        this.source = source;
        this.continuation = continuation;
        this.executor = executor;
    }

    @Override
    public Void then(Task<TResult> task) {
        try {
            executor.execute(new ContinueWithRunnable<TResult, TContinuationResult>(source, continuation, task));
        } catch (Exception e) {
            source.setError(new ExecutorException(e));
        }
        return null;
    }
}
