/*
 * Checks that work is held back only by a constraint it actually asks for. A
 * WorkConstraintsTracker is given three work specs: one needs battery not low, one needs an
 * unmetered network, and one needs nothing. Its callback records the ids it reports as met or not
 * met. The test finds the battery and unmetered-network controllers inside the tracker and feeds
 * them new values directly. After each change it checks isWorkEligible for each id and checks
 * which ids the callback reported.
 */
package work.constraints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.WorkConstraintsCallback;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import work.constraints.controllers.ConstraintController;

/** Work waits until every constraint it asks for is met. */
@RunWith(RobolectricTestRunner.class)
public class ConstraintCheckTest {

    /**
     * Only the id and the constraints matter to the tracker here; the worker class name is fixed
     * for every spec.
     */
    private static WorkSpec spec(String id, Constraints constraints) {
        WorkSpec spec = new WorkSpec(id, "worker.Upload");
        spec.constraints = constraints;
        return spec;
    }

    @SuppressWarnings("unchecked")
    private static ConstraintController<Object> controller(WorkConstraintsTracker tracker, String simpleName) {
        // Finds the controller by its simple class name, going through the tracker's controllers
        // as raw types, hence the unchecked cast. If no controller has that name, an
        // AssertionError naming it fails the test.
        for (ConstraintController controller : tracker.constraintControllers) {
            if (controller.getClass().getSimpleName().equals(simpleName)) {
                return controller;
            }
        }
        throw new AssertionError(simpleName);
    }

    @Test
    public void workIsHeldBackOnlyByAnUnmetConstraintItAsksFor() {
        final List<String> met = new ArrayList<>();
        final List<String> notMet = new ArrayList<>();
        // Runnable::run makes the executor run each task inline, so callbacks have fired before
        // the assertions that follow.
        WorkConstraintsTracker tracker = new WorkConstraintsTracker(RuntimeEnvironment.getApplication(),
                new WorkManagerTaskExecutor(Runnable::run), new WorkConstraintsCallback() {
                    @Override
                    public void onAllConstraintsMet(List<String> ids) {
                        met.addAll(ids);
                    }

                    @Override
                    public void onAllConstraintsNotMet(List<String> ids) {
                        notMet.addAll(ids);
                    }
                });
        Constraints battery = new Constraints();
        battery.setRequiresBatteryNotLow(true);
        Constraints network = new Constraints();
        network.setRequiredNetworkType(NetworkType.UNMETERED);
        tracker.replaceWorkSpecs(Arrays.asList(spec("upload", battery), spec("sync", network), spec("free", Constraints.NONE)));

        ConstraintController<Object> batteryNotLow = controller(tracker, "BatteryNotLowController");
        ConstraintController<Object> unmetered = controller(tracker, "NetworkUnmeteredController");
        // Passing false reports the battery as low, so "upload" is reported not met.
        batteryNotLow.onConstraintChanged(false);
        // In androidx NetworkState the third flag is metered, so this connected but metered
        // network still holds back "sync".
        unmetered.onConstraintChanged(new NetworkState(true, true, true, true));

        assertFalse(tracker.isWorkEligible("upload"));
        assertFalse(tracker.isWorkEligible("sync"));
        // "free" asks for no constraint, so no controller value can hold it back.
        assertTrue(tracker.isWorkEligible("free"));
        assertTrue(notMet.contains("upload"));

        // Clearing the list means the next check sees only ids reported because of this one
        // battery change.
        met.clear();
        batteryNotLow.onConstraintChanged(true);
        assertTrue(tracker.isWorkEligible("upload"));
        // The list holds exactly "upload": "sync" is still unmet, and "free" is not among the ids
        // this change reports.
        assertEquals(Arrays.asList("upload"), met);

        // With metered now false, the unmetered constraint is met and "sync" becomes eligible.
        unmetered.onConstraintChanged(new NetworkState(true, true, false, true));
        assertTrue(tracker.isWorkEligible("sync"));
    }
}
