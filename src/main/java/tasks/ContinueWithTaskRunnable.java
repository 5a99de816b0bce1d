/*
 * Runs a continuation that yields a second task and passes that task's cancellation, error or
 * result on to the completion source. The source is completed here when the continuation returns
 * null or throws, or otherwise later, once the returned task completes.
 */
package tasks;

import completion.CompletionSource;

import java.util.concurrent.CancellationException;

/**
 * Runs a continuation that returns a task, and completes the source with that task's outcome
 * once it completes: a null task gives a null result.
 */
public final class ContinueWithTaskRunnable<TResult, TContinuationResult> implements Runnable {

    public final CompletionSource source;
    public final Continuation<TResult, Task<TContinuationResult>> continuation;
    public final Task<TResult> task;

    public ContinueWithTaskRunnable(CompletionSource source,
            Continuation<TResult, Task<TContinuationResult>> continuation, Task<TResult> task) {
        this.source = source;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            Task<TContinuationResult> result = continuation.then(task);
            if (result == null) {
                source.setResult(null);
                return;
            }
            // The source stays open until the returned task completes.
            result.continueWith(new Continuation<TContinuationResult, Void>() {
                @Override
                public Void then(Task<TContinuationResult> inner) {
                    // Checked in order: cancelled first, then faulted, and only then the result.
                    if (inner.isCancelled()) {
                        source.setCancelled();
                    } else if (inner.isFaulted()) {
                        source.setError(inner.getError());
                    } else {
                        source.setResult(inner.getResult());
                    }
                    return null;
                }
            });
        } catch (CancellationException e) {
            // A CancellationException thrown by the continuation cancels the source rather than
            // failing it.
            source.setCancelled();
        } catch (Exception e) {
            // setError throws IllegalStateException if the source has already been completed.
            source.setError(e);
        }
    }
}
