package work.constraints.controllers;

import android.content.Context;

import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * One controller of two kinds: 0 holds back work that needs charging while the device is not
 * charging; 1 holds back work that needs a connected network while there is none.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class CombinedConstraintController extends ConstraintController<Object> {
    public static final int CHARGING = 0;
    public static final int NETWORK_CONNECTED = 1;

    public final int kind;

    public CombinedConstraintController(Context context, TaskExecutor taskExecutor, int kind) {
        super((ConstraintTracker) (kind == CHARGING
                ? Trackers.getInstance(context, taskExecutor).getBatteryChargingTracker()
                : Trackers.getInstance(context, taskExecutor).getNetworkStateTracker()));
        this.kind = kind;
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return kind == CHARGING
                ? workSpec.constraints.requiresCharging()
                : workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    public boolean isConstrained(Object value) {
        return kind == CHARGING ? !((Boolean) value) : !((NetworkState) value).isConnected();
    }
}
