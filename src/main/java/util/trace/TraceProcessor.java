package util.trace;

/**
 * Turns a stack trace into the frames that are kept of it.
 */
public interface TraceProcessor {
    StackTraceElement[] collapseFrames(StackTraceElement[] stack);
}
