package tasks;

import completion.CompletionSource;

import java.util.concurrent.CancellationException;

/**
 * A Runnable that can be queued to an {@link java.util.concurrent.Executor} that executes
 * a {@link Continuation} on a {@link Task} and notifies a {@link CompletionSource} that owns
 * it.
 */
public final class ContinueWithRunnable<TResult, TContinuationResult> implements Runnable {

    public final CompletionSource source;
    public final Continuation<TResult, TContinuationResult> continuation;
    public final Task<TResult> task;

    public ContinueWithRunnable(CompletionSource source, Continuation<TResult, TContinuationResult> continuation,
                                Task<TResult> task) {
      this.source = source;
      this.continuation = continuation;
      this.task = task;
    }

    @Override
    public void run() {
      // A CancellationException marks the source cancelled rather than faulted. Any other
      // Exception becomes its error. An Error is not caught, so it reaches the executor and the
      // source is never completed.
      try {
        TContinuationResult result = continuation.then(task);
        source.setResult(result);
      } catch (CancellationException e) {
        source.setCancelled();
      } catch (Exception e) {
        source.setError(e);
      }
    }
  }
