package app.modal;

import com.calvitec.calvitec.views.library.RangeSliderView;

/**
 * Told the selected range of a RangeSliderView whenever it changes.
 */
public interface RangeChangeCallback<T> {
    void onRangeChanged(RangeSliderView bar, T minValue, T maxValue);
}
