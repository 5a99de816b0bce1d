/*
 * Runnable that posts the given notification under its id through the service's
 * NotificationManager. On Android, posting with an id that is already shown replaces that
 * notification.
 */
package work;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.impl.foreground.SystemForegroundService;

public class NotifyRunnable implements Runnable {

    public final SystemForegroundService service;
    public final Notification notification;
    public final int notificationId;

    public NotifyRunnable(
            SystemForegroundService service,
            int notificationId,
            Notification notification) {
        this.service = service;
        this.notificationId = notificationId;
        this.notification = notification;
    }

    /**
     * Must run with a live service, because the notification manager comes from
     * service.getSystemService.
     */
    @Override
    public void run() {
        ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
    }
}
