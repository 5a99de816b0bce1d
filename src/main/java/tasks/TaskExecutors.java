package tasks;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Provides the default {@link Executor}s used by tasks.
 */
public final class TaskExecutors
{

  public static final TaskExecutors INSTANCE = new TaskExecutors();

  public final ExecutorService backgroundPool;
  public final ScheduledExecutorService scheduledExecutor;
  public final Executor immediateExecutor;

  public TaskExecutors()
  {
    // A missing property counts as non-Android. The name is compared in lower case using
    // Locale.US.
    String runtime = System.getProperty("java.runtime.name");
    boolean isAndroid = runtime != null && runtime.toLowerCase(Locale.US).contains("android");
    if (!isAndroid)
    {
      backgroundPool = Executors.newCachedThreadPool();
    }
    else
    {
      ExecutorDefaults defaults = ExecutorDefaults.INSTANCE;
      // The queue is an unbounded LinkedBlockingQueue, so ThreadPoolExecutor never starts threads
      // beyond the core size.
      ThreadPoolExecutor executorService = new ThreadPoolExecutor(ExecutorDefaults.CORE_POOL_SIZE,
          ExecutorDefaults.MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
      // Core threads idle for 1 second exit, so an unused pool keeps no threads.
      executorService.allowCoreThreadTimeOut(true);
      backgroundPool = executorService;
    }

    scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    immediateExecutor = new ImmediateExecutor();
  }

  /**
   * An {@link Executor} that automatically forwards to another executor when the current thread is
   * queued more than {@code MAX_DEPTH} calls. The executor currently tracks the depth of queued
   * calls with a ThreadLocal.
   */
  public static class ImmediateExecutor implements Executor {
    private static final int MAX_DEPTH = 15;

    public ThreadLocal<Integer> executionDepth = new ThreadLocal<Integer>();

    public ImmediateExecutor() {
    }

    /**
     * At depth 0 the ThreadLocal entry is removed rather than set, so the thread keeps no value
     * once the outermost call returns.
     */
    public final int decrementDepth() {
      Integer oldDepth = executionDepth.get();
      if (oldDepth == null) {
        oldDepth = 0;
      }
      int newDepth = oldDepth - 1;
      if (newDepth == 0) {
        executionDepth.remove();
      } else {
        executionDepth.set(newDepth);
      }
      return newDepth;
    }

    /**
     * Executes the runnable immediately for nested calls up to MAX_DEPTH. After that it
     * forwards to the background pool.
     */
    @Override
    public void execute(Runnable command) {
      Integer oldDepth = executionDepth.get();
      if (oldDepth == null) {
        oldDepth = 0;
      }
      int depth = oldDepth + 1;
      executionDepth.set(depth);
      try {
        // Calls nested 1 to 15 deep run inline. From depth 16 on, the command goes to the
        // background pool, where its depth starts again from 0.
        if (depth <= MAX_DEPTH) {
          command.run();
        } else {
          TaskExecutors.INSTANCE.backgroundPool.execute(command);
        }
      } finally {
        // This runs in finally, so the depth is restored even when the command throws.
        decrementDepth();
      }
    }
  }
}
