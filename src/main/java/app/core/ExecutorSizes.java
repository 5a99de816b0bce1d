package app.core;

/**
 * Sizes of the SDK's thread pools.
 */
public final class ExecutorSizes {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int MAX_POOL_SIZE = Math.max(2, CPU_COUNT * 2 + 1);
}
