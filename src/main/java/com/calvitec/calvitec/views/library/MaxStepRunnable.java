package com.calvitec.calvitec.views.library;

// repeats an animation step of the maximum thumb
public class MaxStepRunnable implements Runnable {

    public final RangeSliderView.SlideAnimationHandler animator;

    /**
     * Each run posts a fresh runnable for the next step. The loop ends when step stops posting.
     */
    public MaxStepRunnable(RangeSliderView.SlideAnimationHandler animator) {
      this.animator = animator;
    }

    @Override
    public void run() {
      animator.step(new MaxStepRunnable(animator), true);
    }
  }
