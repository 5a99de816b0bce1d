/*
 * Runs when the thank-you card's slide-in ends. It removes the loading card from the root layout
 * and clears the fragment's reference to it.
 */
package app.shop;

public class RemoveOverlayRunnable implements Runnable {
    public final ReviewFragment fragment;

    public RemoveOverlayRunnable(ReviewFragment fragment) {this.fragment = fragment;}

    @Override
    public void run() {
        fragment.rootLayout.removeView(fragment.loadingLayout);
        fragment.loadingLayout = null;
    }
}
