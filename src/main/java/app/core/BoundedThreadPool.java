package app.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool with two core threads and a work queue bounded to 64 tasks.
 */
public final class BoundedThreadPool extends BaseThreadPool {
    /**
     * Configures two core threads, a one-second keep-alive and a queue that holds at most 64
     * waiting tasks.
     */
    public BoundedThreadPool(String threadPoolName, final ThreadFactory factory) {
        super(threadPoolName, 2,
                ExecutorSizes.MAX_POOL_SIZE,
                1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(64),
                factory);
    }
}
