package reporting;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Records non-fatal errors that the app catches: each is written to the log and kept in memory
 * (the latest 50), where a crash report can pick them up.
 */
public final class ErrorReporter {

    private static final String TAG = "ErrorReporter";
    private static final int MAX_REPORTS = 50;
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private final List<Throwable> reports = new ArrayList<>();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(Throwable error) {
        if (error == null) {
            return;
        }
        Log.e(TAG, "non-fatal error", error);
        if (reports.size() == MAX_REPORTS) {
            reports.remove(0);
        }
        reports.add(error);
    }

    public void recordException(Throwable error) {
        report(error);
    }

    public void logException(Throwable error) {
        report(error);
    }

    /**
     * The errors recorded so far, oldest first.
     */
    public synchronized List<Throwable> getReports() {
        return new ArrayList<>(reports);
    }
}
