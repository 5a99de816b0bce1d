/*
 * Adapts Animation.AnimationListener to three optional Runnables, running the one that matches
 * each animation event and ignoring null slots.
 */
package animation;

import android.view.animation.Animation;

public class RunnableAnimationListener implements Animation.AnimationListener {
    public final Runnable onEndRunnable;
    public final Runnable onRepeatRunnable;
    public final Runnable onStartRunnable;

    /**
     * Arguments come in start, end, repeat order, which differs from the field order;
     * AnimationHelper passes only the second, the end action.
     */
    public RunnableAnimationListener(Runnable runnable, Runnable runnable2, Runnable runnable3) {
        this.onStartRunnable = runnable;
        this.onEndRunnable = runnable2;
        this.onRepeatRunnable = runnable3;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Runnable runnable = this.onEndRunnable;
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Runnable runnable = this.onRepeatRunnable;
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Runnable runnable = this.onStartRunnable;
        if (runnable != null) {
            runnable.run();
        }
    }
}
