/*
 * Posted 200 ms after the thank-you card appears. It scales the root layout's product_display view
 * to 1.4 times over 300 ms, pivoting at its horizontal center and 20% down, and keeps the enlarged
 * size afterward.
 */
package app.shop;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.calvitec.calvitec.R;

public class ZoomRunnable implements Runnable {
    public final ReviewFragment fragment;

    public ZoomRunnable(ReviewFragment reviewFragment) {this.fragment = reviewFragment;}

    @Override
    public void run() {
        ScaleAnimation zoom = new ScaleAnimation(1, 1.4f, 1f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.2f);
        zoom.setFillAfter(true);
        zoom.setDuration(300);

        fragment.rootLayout.findViewById(R.id.product_display).startAnimation(zoom);
    }
}
