/*
 * A singleton that holds flags and references for the remote config alarm, and cancels that
 * alarm's broadcast to RemoteConfigReceiver through AlarmManager.
 */
package app.api;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.maintenance.MaintenanceActivity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.util.RemoteConfigReceiver;

public class RemoteConfigAlarmScheduler
{
    public static final RemoteConfigAlarmScheduler INSTANCE = new RemoteConfigAlarmScheduler();

    public boolean isReceiverRegistered = false;
    public boolean isEnabled = false;

    public BBXApplication application = null;

    public FirebaseRemoteConfig remoteConfig;

    // Set up once by BBXApplication.onCreate.
    public boolean initialized = false;
    public boolean pending = true;
    public Context context;

    /**
     * Called from each resuming activity; the alarm's PendingIntent is built on the application.
     */
    public void attach(MaintenanceActivity activity) {
        // The cast requires the activity's application to be a BBXApplication.
        application = (BBXApplication) activity.getApplication();
    }

    public void cancelRemoteConfigAlarm(Context context) {
        // AlarmManager cancels only a PendingIntent that matches on receiver, action and request
        // code (here 0), so all three must equal those used to schedule the alarm.
        Intent intent = new Intent(context, RemoteConfigReceiver.class);
        int requestID = RemoteConfigReceiver.REQUEST_CODE;
        intent.setAction("bbx_remote_config_receiver_action");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

}
