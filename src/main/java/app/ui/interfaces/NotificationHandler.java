package app.ui.interfaces;

/**
 * Registered with an AppNotification; told when its state changes.
 */
public interface NotificationHandler {
    void onChanged();
}
