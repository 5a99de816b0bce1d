package guard;

/**
 * Runs a section of work on the event store as one unit.
 */
public interface Guard {

    /** Work done under the guard. */
    interface CriticalSection<T> {
        T execute();
    }

    <T> T runCriticalSection(CriticalSection<T> section);
}
