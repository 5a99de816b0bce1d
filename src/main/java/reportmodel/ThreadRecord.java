package reportmodel;

/**
 * One thread of a crash report: its name, its importance and its stack frames.
 */
public final class ThreadRecord {
    public final String name;
    public final int importance;
    public final ReportList frames;

    public ThreadRecord(String name, int importance, ReportList frames, Object unused) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }
}
