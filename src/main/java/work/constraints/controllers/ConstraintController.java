package work.constraints.controllers;

import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows one constraint's tracker for the work specs that need that constraint, and tells its
 * listener whether they may run.
 */
public abstract class ConstraintController<T> implements androidx.work.impl.constraints.ConstraintListener<T> {

    /** Told, for the matching work spec ids, whether this constraint is met. */
    public interface ConstraintListener {
        void onConstraintMet(List<String> workSpecIds);

        void onConstraintNotMet(List<String> workSpecIds);
    }

    /** Told when a controller's matching work specs have been cleared. */
    public interface Callback {
        void onConstraintsCleared(ConstraintController<?> controller);
    }

    public final ConstraintTracker<T> tracker;
    public final List<String> matchingWorkSpecs = new ArrayList<>();
    public T currentValue;
    public ConstraintListener listener;
    /** By default a cleared controller stops following its tracker. */
    public Callback callback = new Callback() {
        @Override
        public void onConstraintsCleared(ConstraintController<?> controller) {
            tracker.removeListener(ConstraintController.this);
        }
    };

    public ConstraintController(ConstraintTracker<T> tracker) {
        this.tracker = tracker;
    }

    /** Whether the work spec needs this constraint. */
    public abstract boolean hasConstraint(WorkSpec workSpec);

    /** Whether the tracker's value keeps the matching work from running. */
    public abstract boolean isConstrained(T value);

    public void setWorkSpecs(Iterable<WorkSpec> workSpecs) {
        matchingWorkSpecs.clear();
        for (WorkSpec workSpec : workSpecs) {
            if (hasConstraint(workSpec)) {
                matchingWorkSpecs.add(workSpec.id);
            }
        }
        if (matchingWorkSpecs.isEmpty()) {
            tracker.removeListener(this);
        } else {
            tracker.addListener(this);
        }
        onValueChanged(listener, currentValue);
    }

    /** A null value counts as not met. */
    public void onValueChanged(ConstraintListener listener, T value) {
        if (matchingWorkSpecs.isEmpty() || listener == null) {
            return;
        }
        if (value == null || isConstrained(value)) {
            listener.onConstraintNotMet(matchingWorkSpecs);
        } else {
            listener.onConstraintMet(matchingWorkSpecs);
        }
    }

    @Override
    public void onConstraintChanged(T newValue) {
        currentValue = newValue;
        onValueChanged(listener, currentValue);
    }
}
