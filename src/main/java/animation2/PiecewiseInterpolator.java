/*
 * Linearly interpolates between equally spaced sample values, returning 0 and 1 for inputs at or
 * beyond the ends.
 */
package animation2;

import android.view.animation.Interpolator;

public abstract class PiecewiseInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    public PiecewiseInterpolator(float[] values) {
        this.values = values;
        this.step = 1.0f / (float) (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        // With five values and input 0.6, 4 × 0.6 gives segment 2 and fraction 0.4; the min keeps
        // position + 1 inside the array.
        int position = Math.min((int) (((float) (this.values.length - 1)) * input), this.values.length - 2);
        float fractionalPosition = (input - (((float) position) * this.step)) / this.step;
        return (this.values[position + 1] - this.values[position]) * fractionalPosition + this.values[position];
    }
}
