package app.shop;

/**
 * A Runnable that refreshes the ProductFragment add to cart button's price tag, or, made with a
 * ReviewDialogCallback, the review buttons.
 */

public class RefreshRunnable implements Runnable {
    final PromotionAddCallback fragment;
    public final ReviewDialogCallback callback;

    public RefreshRunnable(final PromotionAddCallback fragment) {
        this.fragment = fragment;
        this.callback = null;
    }

    /**
     * Runs delayed after the auth step, when the fragment may no longer have its view or activity.
     */
    public RefreshRunnable(ReviewDialogCallback callback) {
        this.fragment = null;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            try {
                // The write button is set first, and refreshReviewState may then switch it to reviewed
                // or hidden.
                callback.reviewButtonListener.fragment.setupWriteButton();
                callback.reviewButtonListener.fragment.refreshReviewState(true);
            } catch ( Exception e) {
                e.printStackTrace();
            }
            return;
        }
        this.fragment.fragment.updateAddToCartPrice();
    }
}
