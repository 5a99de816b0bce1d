/*
 * Applies each frame of a scroll animation to the fragment's scroll view.
 */
package app.account.settings;

import android.animation.ValueAnimator;

public class ScrollAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final AccountSettingsFragment fragment;

    public ScrollAnimationListener(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires an animator that produces Integer values, such as one built with
        // ValueAnimator.ofInt. Any other value type throws ClassCastException. Only the vertical
        // offset is driven, and x stays at 0.
        int val = (Integer) animation.getAnimatedValue();
        fragment.scrollView.scrollTo(0, val);
    }
}
