/*
 * Runnable that stops the foreground service. It clears the current foreground notification, marks
 * the service, and calls stopSelf, but only when the dispatcher has a callback.
 */
package work;

import android.os.Build;

import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.impl.foreground.SystemForegroundService;

import androidx.work.ForegroundInfo;
import androidx.work.Logger;

public class StopServiceRunnable implements Runnable {

    public final SystemForegroundService service;

    public StopServiceRunnable(SystemForegroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        SystemForegroundDispatcher dispatcher = service.O0;
        Logger.get().info(SystemForegroundDispatcher.W0, "Stopping foreground service");
        SystemForegroundDispatcher.Callback callback = dispatcher.V0;
        // With no callback, nothing happens beyond the log line.
        if (callback != null) {
            // Cancel the notification of the current foreground work, if any
            ForegroundInfo foregroundInfo = dispatcher.Q0;
            // Q0 is cleared after its notification is cancelled, so a second run does not cancel
            // it again.
            if (foregroundInfo != null) {
                ((SystemForegroundService) callback).cancelNotification(foregroundInfo.getNotificationId());
                dispatcher.Q0 = null;
            }
            // The cast assumes V0 is a SystemForegroundService; any other callback type throws
            // ClassCastException here.
            SystemForegroundService foregroundService = (SystemForegroundService) dispatcher.V0;
            foregroundService.N0 = true;
            Logger.get().debug(SystemForegroundService.Q0, "All commands completed.");
            // stopForeground(true) is called only on API 26 and above, and it also removes the
            // notification.
            if (Build.VERSION.SDK_INT >= 26) {
                foregroundService.stopForeground(true);
            }
            // Clears the static R0 before stopSelf.
            SystemForegroundService.R0 = null;
            foregroundService.stopSelf();
        }
    }
}
