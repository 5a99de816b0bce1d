package reportmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list read from a crash report, which can't be changed afterwards.
 */
public final class ReportList {
    public final List<Object> items;

    public ReportList(List<Object> items) {
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
    }
}
