/*
 * Posted 200 ms late by ReviewFragment.showThankYou to fade the thank-you card's alpha_view from
 * transparent to opaque over 200 ms, after a zero-alpha animation has kept it hidden.
 */
package app.shop;

import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;

public class FadeInAlphaRunnable implements Runnable {
    public final RelativeLayout layout;

    public FadeInAlphaRunnable(ReviewFragment fragment, RelativeLayout layout) {this.layout = layout;}

    @Override
    public void run() {
        AlphaAnimation updateAnimation = new AlphaAnimation(0, 1);
        updateAnimation.setDuration(200);

        layout.findViewById(R.id.alpha_view).startAnimation(updateAnimation);
    }
}
