package constraints;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class for keeping track of Constraints.
 */
public abstract class ConstraintTracker<T> {

    public static final String TAG = Logger.tagWithPrefix("ConstraintTracker");

    public final Context appContext;
    public final TaskExecutor taskExecutor;
    // Synchronization object for subclasses to synchronize on.
    public final Object mLock = new Object();
    public final Set<ConstraintListener<T>> listeners = new LinkedHashSet<>();

    /**
     * Last value accepted by setState; null until the first call.
     */
    public T currentValue;

    public ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        // Keeping the application context keeps the tracker from holding a shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    /**
     * Removes a {@link ConstraintListener} from the current listeners
     * list.
     *
     * @param listener The {@link ConstraintListener} to remove
     */
    public void removeListener(ConstraintListener<T> listener) {
        synchronized (mLock) {
            // Tracking stops only when the last listener is removed; removing an unknown listener
            // does nothing.
            if (listeners.remove(listener)) {
                if (listeners.isEmpty()) {
                    // There are no more listeners, so stop tracking.
                    stopTracking();
                }
            }
        }
    }

    /**
     * Initializes the constraint tracker.  Subclasses that perform registration or
     * listening should do so here.
     */
    public abstract void startTracking();

    /**
     * Stop tracking changes for this constraint.  Subclasses that perform
     * de-registration or stop listening should do so here.
     */
    public abstract void stopTracking();

    /**
     * Sets the current state to be used for {@link #readState()}.
     *
     * @param newState The new state of the constraint being tracked.
     */
    public void setState(final T newState) {
        synchronized (mLock) {
            // A value that is identical or equal to the current one is ignored, so listeners hear
            // only real changes.
            if (currentValue != newState && (currentValue == null || !currentValue.equals(newState))) {
                currentValue = newState;

                // The snapshot is taken under the lock so later adds or removes don't affect this
                // delivery. taskExecutor must be a DefaultTaskExecutor for the cast that follows.
                final List<ConstraintListener<T>> listenersCopy = new ArrayList <>(listeners);
                taskExecutor.getMainThreadExecutor().execute(() -> {
                    for (ConstraintListener<T> listener : listenersCopy) {
                        // Reads currentValue when the task runs, so it gets the latest value
                        // rather than the newState that triggered it.
                        listener.onConstraintChanged(currentValue);
                    }
                });
            }
        }
    }

    /**
     * @return The state of the constraint tracker
     */
    public abstract T readState();
}
