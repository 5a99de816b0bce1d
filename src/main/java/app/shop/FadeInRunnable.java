/*
 * Fades the given view from fully transparent to fully opaque over 200 ms when run.
 */
package app.shop;

import android.view.View;

import animation.AnimationHelper;

public class FadeInRunnable implements Runnable {
    public final View view;

    public FadeInRunnable(FeedbackFragment fragment, View view) {this.view = view;}

    @Override
    public void run() {
        AnimationHelper.fadeAnimate(view, 200, 0.0f, 1.0f, null);
    }
}
