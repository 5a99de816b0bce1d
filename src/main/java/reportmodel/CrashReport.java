package reportmodel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A crash report as the values that are encoded when it is sent.
 */
public final class CrashReport {
    public final Map<String, Object> values = new LinkedHashMap<>();
}
