// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: the SDK's small
// cache of recent entries, holding at most the given number (the oldest goes first).
package session;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserSession extends LinkedHashMap<String, Object> {
    public final int capacity;

    public UserSession(int capacity) {
        super(capacity, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
        return size() > capacity;
    }
}
