package payload;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A batch of events as the values that are encoded into a request body.
 */
public final class EncodedEvent {
    public final Map<String, Object> values = new LinkedHashMap<>();
}
