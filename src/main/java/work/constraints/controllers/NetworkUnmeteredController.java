/*
 * Reports the work specs whose required network type is UNMETERED as met only while the shared
 * network state tracker shows a connected network that is not metered.
 */
package work.constraints.controllers;

import android.content.Context;

import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;

/**
 * Holds back work that needs an unmetered network.
 */
public class NetworkUnmeteredController extends ConstraintController<NetworkState> {

    public NetworkUnmeteredController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        // Only an exact UNMETERED request matches; METERED requests go to their own controller.
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED;
    }

    @Override
    public boolean isConstrained(NetworkState value) {
        // This is the opposite of the metered controller: here isMetered true is what constrains.
        // Connected and metered gives true, so the work waits.
        return !value.isConnected() || value.isMetered();
    }
}
