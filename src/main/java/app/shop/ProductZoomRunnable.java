/*
 * Enlarges the product display in the feedback fragment's content layout.
 */
package app.shop;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.calvitec.calvitec.R;

public class ProductZoomRunnable implements Runnable {
    public final FeedbackFragment fragment;

    public ProductZoomRunnable(FeedbackFragment feedbackFragment) {
        fragment = feedbackFragment;
    }

    @Override
    public void run() {
        // Scales from 1x to 1.4x around a pivot at the horizontal centre and 20% down from the
        // top. fillAfter keeps the view enlarged once the 300 ms run ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.4f, 1, 1.4f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .2f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(300);

        fragment.contentLayout.findViewById(R.id.product_display).startAnimation(scaleAnimation);
    }
}
