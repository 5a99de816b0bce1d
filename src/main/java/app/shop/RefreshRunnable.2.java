package app.shop;

/**
 * Runs delayed after the auth step, when the fragment may no longer have its view or activity.
 */
public class RefreshRunnable implements Runnable {
    public final ReviewDialogCallback callback;

    public RefreshRunnable(ReviewDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The write button is set first, and refreshReviewState may then switch it to reviewed
            // or hidden.
            callback.reviewButtonListener.fragment.setupWriteButton();
            callback.reviewButtonListener.fragment.refreshReviewState(true);
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }
}
