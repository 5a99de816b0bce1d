package work.constraints;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.constraints.WorkConstraintsCallback;

import java.util.ArrayList;
import java.util.List;

import work.constraints.controllers.BatteryNotLowController;
import work.constraints.controllers.CombinedConstraintController;
import work.constraints.controllers.ConstraintController;
import work.constraints.controllers.NetworkMeteredController;
import work.constraints.controllers.NetworkRoamingController;
import work.constraints.controllers.NetworkUnmeteredController;
import work.constraints.controllers.StorageNotLowController;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Class that keeps track of and manages all {@link ConstraintController}s.
 */
public class WorkConstraintsTracker implements ConstraintController.ConstraintListener {

  public static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

  public final ConstraintController[] constraintControllers;
  public final Object lock;
  public final WorkConstraintsCallback listener;

  public WorkConstraintsTracker(Context context,
      TaskExecutor taskExecutor,
      WorkConstraintsCallback listener) {
    // Controllers get the application context, so none of them keeps a reference to the caller's
    // context.
    Context appContext = context.getApplicationContext();
    this.listener = listener;
    // isWorkEligible checks controllers in this order and logs only the first one that blocks, so
    // reordering changes which controller is reported.
    constraintControllers = new ConstraintController[]{
        new CombinedConstraintController(appContext, taskExecutor, 0),
        new BatteryNotLowController(appContext, taskExecutor),
        new CombinedConstraintController(appContext, taskExecutor, 1),
        new NetworkRoamingController(appContext, taskExecutor),
        new NetworkUnmeteredController(appContext, taskExecutor),
        new StorageNotLowController(appContext, taskExecutor),
        new NetworkMeteredController(appContext, taskExecutor)
    };
    lock = new Object();
  }

  /**
   * @param workSpecId The work spec id.
   * @return {@code true} if all constraints are satisfied for the given {@code workSpecId}.
   */
  public boolean isWorkEligible(String workSpecId) {
    synchronized (lock) {
      for (ConstraintController controller : constraintControllers) {
        // A controller with no value yet never blocks work, whatever specs it matches.
        Object currentValue = controller.currentValue;
        boolean isConstrained =
            currentValue != null
                && controller.isConstrained(currentValue)
                && controller.matchingWorkSpecs.contains(workSpecId);
        // Work is blocked only if a controller has a value, that value counts as constrained, and
        // the controller matches this id. An id that no controller matches is always eligible.
        if (isConstrained) {
          Logger.get().debug(TAG, String.format("Work %s constrained by %s", workSpecId,
              controller.getClass().getSimpleName()));
          return false;
        }
      }
      return true;
    }
  }

  /**
   * Replaces the {@link ConstraintController} trackers with new values.
   *
   * @param workSpecs The new {@link WorkSpec}s.
   */
  public void replaceWorkSpecs(Iterable<WorkSpec> workSpecs) {
    synchronized (lock) {
      // Detach "this" from every controller, hand the new work specs to each controller, and
      // then attach "this" again as the listener.
      for (ConstraintController controller : constraintControllers) {
        if (controller.listener != null) {
          controller.listener = null;
          controller.onValueChanged(null, controller.currentValue);
        }
      }
      for (ConstraintController controller : constraintControllers) {
        controller.setWorkSpecs(workSpecs);
      }
      for (ConstraintController controller : constraintControllers) {
        if (controller.listener != this) {
          controller.listener = this;
          controller.onValueChanged(this, controller.currentValue);
        }
      }
    }
  }

  /**
   * Hands on the ids among {@code workSpecIds} that every controller now lets run.
   */
  @Override
  public void onConstraintMet(List<String> workSpecIds) {
    synchronized (lock) {
      List<String> eligible = new ArrayList<>();
      for (String workSpecId : workSpecIds) {
        if (isWorkEligible(workSpecId)) {
          eligible.add(workSpecId);
        }
      }
      if (listener != null) {
        listener.onAllConstraintsMet(eligible);
      }
    }
  }

  @Override
  public void onConstraintNotMet(List<String> workSpecIds) {
    synchronized (lock) {
      if (listener != null) {
        listener.onAllConstraintsNotMet(workSpecIds);
      }
    }
  }

  /**
   * Clears the matching {@link WorkSpec} ids of every controller that has any and notifies
   * that controller's callback.
   */
  public void reset() {
    synchronized (lock) {
      for (ConstraintController controller : constraintControllers) {
        // Controllers with no matching specs are skipped, and their callback is not fired.
        if (!controller.matchingWorkSpecs.isEmpty()) {
          controller.matchingWorkSpecs.clear();
          controller.callback.onConstraintsCleared(controller);
        }
      }
    }
  }
}
