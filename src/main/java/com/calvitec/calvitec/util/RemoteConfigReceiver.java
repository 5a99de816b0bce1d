/*
 * On a broadcast with the alarm's action, fetches and activates the remote config, then sends an
 * app-local broadcast carrying the region's maintenance flag and message. goAsync keeps the
 * broadcast alive until the completion listener has sent the status and called finish.
 */
package com.calvitec.calvitec.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.calvitec.calvitec.controllers.Region;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.api.RemoteConfigAlarmScheduler;

/**
 * Woken by the maintenance alarm (action bbx_remote_config_receiver_action): fetches the remote
 * config and broadcasts whether maintenance is on for the current country, with its message
 * (action bbx_remote_config_receiver_status_action), to MaintenanceActivity's status receiver.
 */
public class RemoteConfigReceiver extends BroadcastReceiver {

    public static final int REQUEST_CODE = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Other actions are ignored.
        if (!"bbx_remote_config_receiver_action".equals(intent.getAction())) {
            return;
        }
        // Uses the scheduler's shared config when it has one, else the default Firebase instance.
        final FirebaseRemoteConfig remoteConfig = RemoteConfigAlarmScheduler.INSTANCE.remoteConfig != null
                ? RemoteConfigAlarmScheduler.INSTANCE.remoteConfig : FirebaseRemoteConfig.getInstance();
        // Lets onReceive return while the fetch runs; the listener fires on success and failure
        // alike.
        final PendingResult pendingResult = goAsync();
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // A failed fetch reports the values held, defaults included.
                String suffix = Region.isSpain() ? "ES" : Region.isUk() ? "UK" : "US";
                Intent status = new Intent("bbx_remote_config_receiver_status_action");
                status.setPackage(context.getPackageName());
                // Keys join the region suffix, e.g. maintenanceOnUK in the UK; a region that is
                // neither Spain nor the UK reads the US keys.
                status.putExtra("bbx_remote_config_receiver_is_activated_key",
                        remoteConfig.getBoolean("maintenanceOn" + suffix));
                status.putExtra("bbx_remote_config_receiver_msg_key",
                        remoteConfig.getString("maintenanceMessage" + suffix));
                context.sendBroadcast(status);
                // Must come after sendBroadcast, or the system may end the receiver before the
                // status is sent.
                pendingResult.finish();
            }
        });
    }
}
