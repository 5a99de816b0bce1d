/*
 * Creates scale, fade and translate animations on a view and starts them, handing the Runnable to
 * RunnableAnimationListener as its end callback. When the view is null nothing starts, so the
 * callback never runs.
 */
package animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {


    public static void scaleIn(View view, Integer num, Runnable runnable){
        // Pivot types of 1 with 0.5f put the pivot at the view's own center, so the view grows
        // from zero to full size outward from its middle.
        ScaleAnimation scale = new ScaleAnimation(0,1,0,1, 1, 0.5f, 1, 0.5f);
        scale.setDuration(num);
        scale.setAnimationListener(new RunnableAnimationListener(null, runnable, null));
        if(view != null) {
            view.startAnimation(scale);
        }
    }

    public static void fadeAnimate(View view, Integer num, Float f, Float f2, Runnable runnable) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(f, f2);
        // Keeps the final alpha after the animation ends; without it the view would snap back to
        // its original opacity.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(num.intValue());
        alphaAnimation.setAnimationListener(new RunnableAnimationListener(null, runnable, null));
        if (view != null) {
            view.startAnimation(alphaAnimation);
        }
    }



    public static void scaleAnimate(View view, Float f, Float f2, Float f3, Float f4, Integer num, Runnable runnable) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(f, f2, f3, f4, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setDuration(num);
        scaleAnimation.setAnimationListener(new RunnableAnimationListener(null, runnable, null));
        if(view != null) {
            view.startAnimation(scaleAnimation);
        }
    }



    public static void pulse(View view, Float f, Float f2, Float f3, Float f4, Integer num, Runnable runnable) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(f, f2, f3, f4, 1, 0.5f, 1, 0.5f);
        // Integer division splits the total time across the forward and reversed legs, e.g. 301 ms
        // gives two 150 ms legs.
        scaleAnimation.setDuration(num / 2);
        scaleAnimation.setRepeatCount(1);
        // Mode 2 reverses on repeat, so with one repeat the view scales out and back, and the end
        // callback fires only after the return leg.
        scaleAnimation.setRepeatMode(2);
        scaleAnimation.setAnimationListener(new RunnableAnimationListener(null, runnable, null));
        if(view != null) {
            view.startAnimation(scaleAnimation);
        }
    }

    public static void translate(View view, Float f, Float f2, Float f3, Float f4, Integer num, Runnable runnable) {
        TranslateAnimation translateAnimation = new TranslateAnimation(f, f2, f3, f4);
        translateAnimation.setDuration(num);
        translateAnimation.setAnimationListener(new RunnableAnimationListener(null, runnable, null));
        if(view != null) {
            view.startAnimation(translateAnimation);
        }
    }

}
