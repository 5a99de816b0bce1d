package reporting;

import java.io.File;

/**
 * A crash report handed on for sending: its id and the file it was read from.
 */
public final class ReportResult {
    private final String reportId;
    private final File reportFile;

    public ReportResult(String reportId, File reportFile) {
        this.reportId = reportId;
        this.reportFile = reportFile;
    }

    public String getReportId() {
        return reportId;
    }

    public File getReportFile() {
        return reportFile;
    }
}
