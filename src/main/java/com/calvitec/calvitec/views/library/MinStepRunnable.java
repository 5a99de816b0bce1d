/*
 * Each run passes a fresh MinStepRunnable wrapping the same handler to step with false, so every
 * minimum-thumb step can schedule the next until step stops posting.
 */
package com.calvitec.calvitec.views.library;

// repeats an animation step of the minimum thumb
public class MinStepRunnable implements Runnable
{

    public final RangeSliderView.SlideAnimationHandler animator;

    public MinStepRunnable(RangeSliderView.SlideAnimationHandler animator)
    {
      this.animator = animator;
    }

    @Override
    public void run()
    {
      animator.step(new MinStepRunnable(animator), false);
    }
  }
