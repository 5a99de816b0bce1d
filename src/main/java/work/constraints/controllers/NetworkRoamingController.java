/*
 * Reports the work specs whose required network type is NOT_ROAMING as met only while the shared
 * network state tracker shows a connection that is not roaming.
 */
package work.constraints.controllers;

import android.content.Context;

import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;

/**
 * Holds back work that needs a network that is not roaming.
 */
public class NetworkRoamingController extends ConstraintController<NetworkState> {

    public NetworkRoamingController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        // Only an exact NOT_ROAMING request matches, so specs needing just any connection are not
        // held by this controller.
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    public boolean isConstrained(NetworkState value) {
        // A connection alone is not enough. Connected while roaming gives true, and the work
        // waits.
        return !value.isConnected() || !value.isNotRoaming();
    }
}
