/*
 * Cycles the loading_image through four logo transition drawables while the view is attached. Each
 * step shows one drawable, starts its 600ms cross-fade and posts the next step 1.6 seconds later.
 * start and onAttachedToWindow both begin at index 0, guarded by animating so only one loop runs.
 * onDetachedFromWindow removes every pending post, which stops the loop.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;

import reporting.ErrorReporter;

public class LoadingView extends RelativeLayout {

    public ImageView imageView;
    public boolean animating = false;
    public int[] imageResources;
    /**
     * A single Handler holds every posted step, so removeCallbacksAndMessages(null) on detach can
     * cancel them all at once.
     */
    private final Handler handler = new Handler();

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (!animating && imageView != null && imageResources != null && imageResources.length > 0) {
            animating = true;
            cycleImage(0);
        }
    }

    public void cycleImage(int index) {
        try {
            // Steps wrap after four: index 3 is followed by 0.
            final int nextIndex = (index + 1) % 4;
            imageView.setImageResource(imageResources[index]);
            TransitionDrawable transition = (TransitionDrawable) imageView.getDrawable();
            // A drawable that is not a TransitionDrawable makes the cast throw, and the catch
            // below reports it. A null drawable ends the loop quietly. In both cases no next step
            // is posted.
            if (transition != null) {
                transition.startTransition(600);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cycleImage(nextIndex);
                    }
                }, 1600);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(e);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        imageView = (ImageView) findViewById(R.id.loading_image);
        imageResources = new int[]{R.drawable.logo_transition_1, R.drawable.logo_transition_2, R.drawable.logo_transition_3, R.drawable.logo_transition_4};
        // Attaching sets up the images that start needs, so the loop normally begins here; the
        // flag stops a second loop if start already ran.
        if (!animating) {
            animating = true;
            cycleImage(0);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        animating = false;
        super.onDetachedFromWindow();
    }
}
