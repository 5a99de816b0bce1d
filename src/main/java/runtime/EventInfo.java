package runtime;

import k6.Priority;

/**
 * Where and how urgently an event goes: the backend's name and the priority.
 */
public final class EventInfo {
    public final String backendName;
    public final Priority priority;

    public EventInfo(String backendName, Priority priority) {
        this.backendName = backendName;
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "EventInfo(" + backendName + ", " + priority + ")";
    }
}
