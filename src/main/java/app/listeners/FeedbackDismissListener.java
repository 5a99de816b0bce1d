package app.listeners;

/**
 * Told when a feedback or review modal closes, so it can reload what it shows.
 */
public interface FeedbackDismissListener {
    void update();
}
