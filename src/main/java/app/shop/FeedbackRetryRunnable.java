/*
 * Removes the feedback fragment's loading view when run, through
 * FeedbackFragment.removeLoadingView.
 */
package app.shop;

public class FeedbackRetryRunnable implements Runnable {
    public final FeedbackFragment fragment;

    public FeedbackRetryRunnable(FeedbackFragment fragment) {this.fragment = fragment;}

    @Override
    public void run() {
        FeedbackFragment.removeLoadingView(fragment);
    }
}
