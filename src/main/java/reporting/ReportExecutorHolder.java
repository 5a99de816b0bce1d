package reporting;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one thread that crash reports are sent on.
 */
public final class ReportExecutorHolder {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private ReportExecutorHolder() {
    }
}
