/*
 * Extends the standard ThreadPoolExecutor only to carry a name; sizing, queueing and thread
 * creation go to the superclass unchanged.
 */
package app.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A named thread pool of the SDK.
 */
public class BaseThreadPool extends ThreadPoolExecutor {
    /**
     * Set once in the constructor; the executor itself never reads it.
     */
    public final String name;

    public BaseThreadPool(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        this.name = name;
    }
}
