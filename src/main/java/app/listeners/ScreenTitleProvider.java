package app.listeners;

/**
 * A screen that shows the box's add-on choices and redraws when they change.
 */
public interface ScreenTitleProvider {
    void refresh();
}
