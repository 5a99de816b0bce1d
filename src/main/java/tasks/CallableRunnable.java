package tasks;

import completion.CompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

/**
 * A Runnable that can be queued to an {@link java.util.concurrent.Executor} that executes a
 * {@link java.util.concurrent.Callable} and sets the result or error on a {@link CompletionSource} that owns it.
 */
public final class CallableRunnable<TResult> implements Runnable {

    public final CompletionSource source;
    public final Callable<TResult> callable;

    public CallableRunnable(CompletionSource source, Callable<TResult> callable) {
      this.source = source;
      this.callable = callable;
    }

    @Override
    public void run() {
      // Same outcome rules as the continuation runnable. A CancellationException cancels the
      // source, other Exceptions fault it, and an Error leaves it uncompleted.
      try {
        TResult result = callable.call();
        source.setResult(result);
      } catch (CancellationException e) {
        source.setCancelled();
      } catch (Exception e) {
        source.setError(e);
      }
    }
  }
