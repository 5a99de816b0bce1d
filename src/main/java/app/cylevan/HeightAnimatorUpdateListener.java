/*
 * Drives the height of the host's mode switch list from a ValueAnimator, writing each animated
 * value as the list's layout height in pixels.
 */
package app.cylevan;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public class HeightAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    public final BoxCollectionFragment host;

    public HeightAnimatorUpdateListener(BoxCollectionFragment host)
    {
        this.host = host;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator)
    {
        // The animator must produce Integer values, or this cast throws.
        int val = (Integer)animator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = host.modeSwitchList.getLayoutParams();
        layoutParams.height = val;
        host.modeSwitchList.setLayoutParams(layoutParams);
    }
}
