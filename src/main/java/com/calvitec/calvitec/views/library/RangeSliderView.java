package com.calvitec.calvitec.views.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.room.EnumHelpers;

import animation.ThemeColors;

import app.helpers.ChallengeLauncher;
import app.modal.RangeChangeCallback;
import com.calvitec.calvitec.R;
import utils.DimensionUtils;

import com.calvitec.calvitec.controllers.ImageUtils;

import java.math.BigDecimal;

/**
 * Widget that lets users select a minimum and maximum value on a given numerical range.
 * The range value types can be one of Long, Double, Integer, Float, Short, Byte or BigDecimal.
 */
public class RangeSliderView<T extends Number> extends AppCompatImageView
{

  /**
   * Range used when the view is built without XML attributes.
   */
  public static final Integer DEFAULT_MIN = 0;
  public static final Integer DEFAULT_MAX = 100;

  public static final int ACCENT_COLOR = ThemeColors.getMediumGrayColor();

  /**
   * An invalid pointer id.
   */
  private static final int INVALID_POINTER_ID = 255;

  public final Paint paint;
  /**
   * These field initializers run before the constructor body, so the bitmaps and half sizes are
   * ready for the bar setup there.
   */
  public final Bitmap thumbBitmap = ImageUtils.decodeScaledBitmap(getResources(),
    ChallengeLauncher.isCurrentMen() ? 2131231190 : 2131231189, 30, 30);
  public final Bitmap thumbPressedBitmap = ImageUtils.decodeScaledBitmap(getResources(),
    ChallengeLauncher.isCurrentMen() ? 2131231188 : 2131231187, 30, 30);
  /**
   * The negated condition with swapped ids selects the same image as thumbBitmap in both themes.
   */
  public final Bitmap thumbOverlapBitmap = ImageUtils.decodeScaledBitmap(getResources(),
    !ChallengeLauncher.isCurrentMen() ? 2131231189 : 2131231190, 30, 30);
  public final float thumbHalfWidth = thumbBitmap.getWidth() * 0.5f;
  public final float thumbHalfHeight = thumbBitmap.getHeight() * 0.5f;

  public T absoluteMinValue, absoluteMaxValue;
  public NumberType numberType;
  public double absoluteMinDouble, absoluteMaxDouble;
  public double normalizedMinValue = 0d;
  public double normalizedMaxValue = 1d;

  /**
   * 0 means no thumb pressed, 1 the minimum thumb and 2 the maximum thumb.
   */
  public int pressedThumb = 0;
  public boolean notifyWhileDragging = false;
  public OnRangeChangeListener<T> changeListener;

  public int activePointerId = INVALID_POINTER_ID;

  public float edgePadding;
  public float edgeInset;
  public RectF barRect;

  /**
   * Distance a pointer has to move before a touch counts as a drag.
   */
  public int touchSlop;
  public boolean singleThumb;

  public float lastTouchX;

  // whether a thumb is currently being dragged
  public boolean dragging;

  /**
   * Initializes the slider view.
   */
  public RangeSliderView(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    if (attrs == null)
    {
      setRangeToDefaultValues();
    }
    else
    {
      TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RangeSliderView, 0, 0);
      // Attribute index 1 holds the minimum and index 0 the maximum.
      T defaultMinValue = readNumber(a, 1, DEFAULT_MIN);
      T defaultMaxValue = readNumber(a, 0, DEFAULT_MAX);
      this.absoluteMinValue = defaultMinValue;
      this.absoluteMaxValue = defaultMaxValue;
      initNumberType();
      singleThumb = a.getBoolean(2, false);
      a.recycle();
    }
    initNumberType();

    // bar padding and thickness
    this.edgePadding = DimensionUtils.dpToPx(context, 3);
    float height = DimensionUtils.dpToPx(context, 5);
    float radius = height / 2;

    // Only top and bottom matter here: the bar is 5dp thick and centred on the thumb's vertical
    // middle. Left and right are recomputed in every onDraw because the width is still 0 at this
    // point.
    this.barRect = new RectF(edgeInset,
      thumbHalfHeight - radius,
      getWidth() - edgeInset,
      thumbHalfHeight + radius);

    setFocusable(true);
    setFocusableInTouchMode(true);
    this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
  }

  /**
   * The cast is unchecked, so the runtime type is Float for a float attribute and Integer
   * otherwise, whatever T is declared as.
   */
  public final T readNumber(TypedArray a, int index, int defaultValue)
  {
    T retNumber;
    TypedValue value = a.peekValue(index);
    if (value == null)
    {
      retNumber = (T) Integer.valueOf(defaultValue);
    }
    else if (value.type == TypedValue.TYPE_FLOAT)
    {
      retNumber = (T) Float.valueOf(a.getFloat(index, defaultValue));
    }
    else
    {
      retNumber = (T) Integer.valueOf(a.getInteger(index, defaultValue));
    }
    return retNumber;
  }

  private void setRangeToDefaultValues()
  {
    this.absoluteMinValue = (T) DEFAULT_MIN;
    this.absoluteMaxValue = (T) DEFAULT_MAX;
    initNumberType();
  }

  /**
   * The number type is taken from the minimum value only, and absoluteMaxValue is expected to
   * share its class. Any other Number subclass throws.
   */
  public final void initNumberType()
  {
    absoluteMinDouble = absoluteMinValue.doubleValue();
    absoluteMaxDouble = absoluteMaxValue.doubleValue();
    if (absoluteMinValue instanceof Long)
    {
      numberType = NumberType.LONG;
    }
    else if (absoluteMinValue instanceof Double)
    {
      numberType = NumberType.DOUBLE;
    }
    else if (absoluteMinValue instanceof Integer)
    {
      numberType = NumberType.INTEGER;
    }
    else if (absoluteMinValue instanceof Float)
    {
      numberType = NumberType.FLOAT;
    }
    else if (absoluteMinValue instanceof Short)
    {
      numberType = NumberType.SHORT;
    }
    else if (absoluteMinValue instanceof Byte)
    {
      numberType = NumberType.BYTE;
    }
    else if (absoluteMinValue instanceof BigDecimal)
    {
      numberType = NumberType.BIG_DECIMAL;
    }
    else
    {
      throw new IllegalArgumentException("Number class '" + absoluteMinValue.getClass().getName() + "' is not supported");
    }
  }

  @Override
  public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Without a width constraint the view is 200px wide. The height is the thumb height, and a
    // parent constraint can only shrink it, never grow it.
    int width = 200;
    if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(widthMeasureSpec))
    {
      width = MeasureSpec.getSize(widthMeasureSpec);
    }

    // hard coded heights ugh.
    int height = thumbBitmap.getHeight() + DimensionUtils.dpToPx(getContext(), 0);
    if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(heightMeasureSpec))
    {
      height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
    }

    setMeasuredDimension(width, height);
  }

  /**
   * Handles thumb selection and movement. Notifies listener callback on certain events.
   */
  @Override
  public boolean onTouchEvent(MotionEvent ev)
  {
    if (!isEnabled())
    {
      return false;
    }

    final int action = ev.getAction();
    switch (action & MotionEvent.ACTION_MASK)
    {

      case MotionEvent.ACTION_DOWN:
        // Remember where the motion event started
        activePointerId = ev.getPointerId(ev.getPointerCount() - 1);
        final int pointerIndex = ev.findPointerIndex(activePointerId);
        final float x = ev.getX(pointerIndex);
        lastTouchX = x;

        final boolean isNearMin = isNearThumb(x, normalizedMinValue);
        final boolean isNearMax = isNearThumb(x, normalizedMaxValue);

        // When both thumbs are in reach, a touch on the right half takes the minimum thumb and one
        // on the left half takes the maximum. Because of the clamping in setNormalizedMinValue and
        // setNormalizedMaxValue, the other thumb would be blocked there.
        if (isNearMin && isNearMax)
        {
          if (x / getWidth() > 0.5f)
          {
            pressedThumb = 1;
          }
          else
          {
            pressedThumb = 2;
          }
        }
        else
        {
          if (isNearMin)
          {
            pressedThumb = 1;
          }
          else if (isNearMax)
          {
            pressedThumb = 2;
          }
          else
          {
            pressedThumb = 0;
          }
        }

        // A touch away from both thumbs gets default handling, and its result is returned.
        if (pressedThumb == 0)
        {
          return super.onTouchEvent(ev);
        }

        // we will handle this motion
        setPressed(true);
        invalidate();

        // start dragging
        dragging = true;
        // A pressed thumb starts dragging at once. The touch-slop check in ACTION_MOVE applies
        // only while dragging is false.
        moveThumb(ev);

        if (getParent() != null)
        {
          // This keeps scrolling parents from taking over the gesture mid-drag.
          getParent().requestDisallowInterceptTouchEvent(true);
        }
        break;

      case MotionEvent.ACTION_MOVE:
        if (0 != pressedThumb)
        {
          if (dragging)
          {
            moveThumb(ev);
          }
          else
          {
            final int mIndex = ev.findPointerIndex(activePointerId);
            final float left = lastTouchX - ev.getX(mIndex);
            if (Math.abs(left) > touchSlop)
            {
              setPressed(true);
              invalidate();
              dragging = true;
              moveThumb(ev);
              if (getParent() != null)
              {
                getParent().requestDisallowInterceptTouchEvent(true);
              }
            }
          }
          // The listener must also implement RangeChangeCallback, or this cast throws. With
          // notifyWhileDragging set, it is called on every move while a thumb is pressed.
          if (notifyWhileDragging && changeListener != null)
          {
            ((RangeChangeCallback) changeListener).onRangeChanged(this, getSelectedMinValue(), getSelectedMaxValue());
          }
        }
        break;

      case MotionEvent.ACTION_POINTER_DOWN:
      {
        final int index = ev.getPointerCount() - 1;
        lastTouchX = ev.getX(index);
        activePointerId = ev.getPointerId(index);
        invalidate();
        break;
      }

      case MotionEvent.ACTION_POINTER_UP:
      {
        final int pointerIndex2 = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex2);
        if (pointerId == activePointerId)
        {
          // When the active pointer lifts, tracking moves to the other of the first two pointers.
          final int newPointerIndex = pointerIndex2 == 0 ? 1 : 0;
          lastTouchX = ev.getX(newPointerIndex);
          activePointerId = ev.getPointerId(newPointerIndex);
        }

        invalidate();
        break;
      }

      // The listener is notified on every ACTION_UP, whether or not a value changed.
      case MotionEvent.ACTION_UP:
        if (dragging)
        {
          moveThumb(ev);
          dragging = false;
          setPressed(false);
        }
        else
        {
          // Touch up when we never crossed the touch slop threshold should
          // be interpreted as a tap-seek to that location.
          dragging = true;
          moveThumb(ev);
          dragging = false;
        }
        pressedThumb = 0;

        invalidate();
        if (changeListener != null)
        {
          ((RangeChangeCallback) changeListener).onRangeChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
        break;

      case MotionEvent.ACTION_CANCEL:
        if (dragging)
        {
          dragging = false;
          setPressed(false);
          if (changeListener != null)
          {
            ((RangeChangeCallback) changeListener).onRangeChanged(this, getSelectedMinValue(), getSelectedMaxValue());
          }
        }
        pressedThumb = 0;
        invalidate();
        break;
    }
    return true;
  }

  @Override
  public void onRestoreInstanceState(Parcelable parcelable) {
    // This expects the Bundle built by onSaveInstanceState. The keys must match.
    Bundle b = (Bundle) parcelable;
    super.onRestoreInstanceState(b.getParcelable("SUPER"));

    normalizedMinValue = b.getDouble("MIN");
    normalizedMaxValue = b.getDouble("MAX");
  }

  @Override
  public Parcelable onSaveInstanceState() {
    Bundle b = new Bundle();
    b.putParcelable("SUPER", super.onSaveInstanceState());
    // Normalized positions are saved, not values, so a different absolute range after restore
    // gives different selected values.
    b.putDouble("MIN", normalizedMinValue);
    b.putDouble("MAX", normalizedMaxValue);
    return b;
  }

  public enum NumberType
  {
    LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

  }

  /**
   * Normalizes the given raw value on a scale from 0 (absolute minimum) to 1 (absolute maximum).
   */
  public final double normalize(T rawValue)
  {
    // A zero-width range maps every value to 0.
    if (0 == absoluteMaxDouble - absoluteMinDouble)
    {
      return 0d;
    }
    else
    {
      return (rawValue.doubleValue() - absoluteMinDouble) / (absoluteMaxDouble - absoluteMinDouble);
    }
  }

  /**
   * Converts a normalized value to a {@link Number} object in the value space between absolute minimum and maximum.
   */
  public final T denormalize(double normalizedValue)
  {

    // Results are rounded to two decimals before conversion. For example, 0.25 on a 0–50 range
    // gives 12.5, which stays 12.5 for DOUBLE, while the INTEGER cast truncates it to 12.
    final double REALLY1 = Math.round(100D);

    double scaledTimes100 = normalizedValue * (absoluteMaxDouble - absoluteMinDouble) + absoluteMinDouble;

    // the round is to make sure we have the exact double number.
    scaledTimes100 = Math.round(scaledTimes100 * REALLY1) / REALLY1;

    T result;
    switch (numberType)
    {

      case LONG:
        result = (T) Long.valueOf((long) scaledTimes100);
        break;
      case DOUBLE:
        result = (T) Double.valueOf(scaledTimes100);
        break;
      case INTEGER:
        result = (T) Integer.valueOf((int) scaledTimes100);
        break;
      case FLOAT:
        result = (T) Float.valueOf((float) scaledTimes100);
        break;
      case SHORT:
        result = (T) Short.valueOf((short) scaledTimes100);
        break;
      case BYTE:
        result = (T) Byte.valueOf((byte) scaledTimes100);
        break;
      case BIG_DECIMAL:
        result = (T) BigDecimal.valueOf(scaledTimes100);
        break;

      default:
        throw new InstantiationError("can't convert " + numberType + " to a Number object");
    }
    return result;
  }

  /**
   * Draws the widget on the given canvas.
   */
  @Override
  public synchronized void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);

    paint.setStyle(Paint.Style.FILL);
    paint.setColor(ACCENT_COLOR);
    paint.setAntiAlias(true);

    // The inset keeps a thumb at 0 or 1 fully inside the view. It is only set here, so hit testing
    // and pixel conversion use an inset of 0 until the first draw.
    edgeInset = edgePadding + thumbHalfWidth;

    barRect.left = edgeInset;
    barRect.right = getWidth() - edgeInset;
    canvas.drawRect(barRect, paint);

    // When the selection covers the whole range, both thumbs use the overlap bitmap. equals needs
    // both values to be the same Number class.
    boolean selectedValuesAtBounds = getSelectedMinValue().equals(getAbsoluteMinValue())
      && getSelectedMaxValue().equals(getAbsoluteMaxValue());

    final int accentColor = ThemeColors.getAccentColor();

    // draw seek bar active range line
    barRect.left = normalizedToPixel(normalizedMinValue);
    barRect.right = normalizedToPixel(normalizedMaxValue);
    paint.setColor(accentColor);
    canvas.drawRect(barRect, paint);

    // draw minimum thumb
    if (!singleThumb)
    {
      drawThumb(normalizedToPixel(normalizedMinValue), EnumHelpers.matchesOrdinal(1, pressedThumb), canvas, selectedValuesAtBounds);
    }

    // draw maximum thumb
    drawThumb(normalizedToPixel(normalizedMaxValue), EnumHelpers.matchesOrdinal(2, pressedThumb), canvas, selectedValuesAtBounds);

  }

  /**
   * Draws a thumb on the canvas.
   *
   * @param screenCoord the x-coordinates of the thumb on the canvas.
   * @param pressed     if the thumb is selected (pressed)
   * @param canvas      the canvas to draw the thumb on.
   * @param overlap     if both selected values are at the bounds of the range
   */
  public final void drawThumb(final float screenCoord, final boolean pressed, final Canvas canvas, final boolean overlap)
  {
    Bitmap drawBitmap = overlap ? thumbOverlapBitmap : (pressed ? thumbPressedBitmap : thumbBitmap);
    // The thumb is drawn from the top edge and centred horizontally on screenCoord.
    canvas.drawBitmap(drawBitmap, screenCoord - thumbHalfWidth, 0f, paint);
  }

  /**
   * Converts a normalized value into a pixel coordinate along the bar.
   */
  public final float normalizedToPixel(double normalized)
  {
    // Example: width 200 and inset 20 map 0.5 to 20 + 0.5 × 160 = 100.
    return (float)(edgeInset + normalized * (getWidth() - 2 * edgeInset));
  }

  /**
   * Converts a pixel coordinate into a normalized value in the [0,1] range.
   */
  public final double pixelToNormalized(float screenCoord)
  {
    if (getWidth() <= 2 * edgeInset)
    {
      // prevent division by zero, simply return 0.
      return 0d;
    }
    else
    {
      double result = (screenCoord - edgeInset) / (getWidth() - 2 * edgeInset);
      // Touches past either end are clamped to 0 or 1.
      return Math.min(1d, Math.max(0d, result));
    }
  }

  /**
   * Returns whether the current numerical x-coordinate is close to the thumb x-coordinate or not.
   */
  public final boolean isNearThumb(float touchX, double thumbValue)
  {
    // Only the horizontal distance is checked, within half a thumb width.
    return Math.abs(touchX - normalizedToPixel(thumbValue)) <= thumbHalfWidth;
  }

  /**
   * @return the absolute maximum value of the range that has been set at construction time.
   */
  public T getAbsoluteMaxValue()
  {
    return absoluteMaxValue;
  }

  /**
   * @return the absolute minimum value of the range that has been set at construction time.
   */
  public T getAbsoluteMinValue()
  {
    return absoluteMinValue;
  }

  /**
   * @return the selected minimum value
   */
  public T getSelectedMinValue()
  {
    return denormalize(normalizedMinValue);
  }

  /**
   * @return the selected maximum value
   */
  public T getSelectedMaxValue()
  {
    return denormalize(normalizedMaxValue);
  }

  /**
   * Sets a listener to receive notifications of changes to the RangeSliderView.
   */
  public void setOnBarRangeSliderViewChangeListener(OnRangeChangeListener<T> listener)
  {
    this.changeListener = listener;
  }

  public void setSelectedMaxValue(T maxValue, boolean animate)
  {
    // A zero-width range puts the maximum at 1.
    double result = 0D == (absoluteMaxDouble - absoluteMinDouble) ? 1d : normalize(maxValue);
    if (animate)
    {
      double result_min = normalize(getSelectedMaxValue());
      // The move is split into about 24 steps posted every 5 ms. The handler is given the target
      // as start and the current position as end. If target and current are equal, the step is 0,
      // totalSteps casts 0/0 to 0, and the first step simply sets the value.
      double divisionStepSize = Math.abs((result_min - result) / 24d);
      SlideAnimationHandler h = new SlideAnimationHandler(result, result_min, divisionStepSize, 5);
      Runnable requestRepeat = new MaxStepRunnable(h);
      h.step(requestRepeat, true);
    }
    else
    {
      setNormalizedMaxValue(result);
    }

  }

  public void setSelectedMinValue(T minValue, boolean animate)
  {
    // A zero-width range puts the minimum at 0.
    double result = (0d == (absoluteMaxDouble - absoluteMinDouble)) ? 0d : normalize(minValue);
    if (animate)
    {
      double result_min = normalize(getSelectedMinValue());
      double divisionStepSize = Math.abs((result_min - result) / 24d);
      SlideAnimationHandler h = new SlideAnimationHandler(result, result_min, divisionStepSize, 5);
      Runnable requestRepeat = new MinStepRunnable(h);
      h.step(requestRepeat, false);

    }
    else
    {
      setNormalizedMinValue(result);
    }

  }

  /**
   * Moves a thumb from its current normalized value to a target value in timed steps.
   */
  public class SlideAnimationHandler extends Handler
  {
    public double current;

    public double start;
    public double end;
    public int stepIndex;
    public int totalSteps;
    public double step;
    public int delay;

    /**
     * start is the destination and end the origin, so current begins at the origin.
     */
    public SlideAnimationHandler(double start, double end, double step, int delay)
    {
      this.start = start;
      this.end = end;
      current = end;
      this.step = step;
      this.delay = delay;
      // This is about 24 for the step size computed in setSelectedMinValue and
      // setSelectedMaxValue.
      totalSteps = (int) (Math.abs(end - start) / step);
      stepIndex = 0;
    }

    public final void step(Runnable requestRepeat, boolean max)
    {

      // The animation continues only while current is still on the origin side of start. Once it
      // reaches or passes start, the value snaps exactly to start and no further step is posted.
      boolean belowTarget = end < start && current < start;
      boolean aboveTarget = end > start && current > start;

      if (!aboveTarget && !belowTarget)
      {
        if (max)
        {
          setNormalizedMaxValue(start);
        }
        else
        {
          setNormalizedMinValue(start);
        }
        return;
      }

      double moveAmount;

      // Steps 0 through 5 scale from 0.65 of a step up to a full step, which together falls about
      // 1.33 steps short of six full steps.
      if (stepIndex < 6)
      {
        final int precision = 25;
        final double maxPctSlower = 0.35;

        // ease in: the first steps are shorter and grow quadratically to the full step size
        int stepPrecise = stepIndex * stepIndex;
        double pctSlower = (precision - stepPrecise) / (double) precision * maxPctSlower;

        moveAmount = (1.0d - pctSlower) * step;
      }
      else if (totalSteps - stepIndex > 6)
      {
        // middle steps move slightly further than the base step
        moveAmount = 2.66 * step / (totalSteps - 12) + step;
      }
      else
      {
        final int precision = 25;
        final double maxPctSlower = 0.35;
        // ease out: the last steps shrink quadratically
        int stepPrecise = (totalSteps - stepIndex - 1) * (totalSteps - stepIndex - 1);
        double pctSlower = (precision - stepPrecise) / (double) precision * maxPctSlower;

        moveAmount = (1.0d - pctSlower) * step;
      }

      if (aboveTarget)
      {
        current -= moveAmount;
      }
      else
      {
        current += moveAmount;
      }
      if (max)
      {
        setNormalizedMaxValue(current);
      }
      else
      {
        setNormalizedMinValue(current);
      }
      ++stepIndex;
      // The no-argument Handler uses the creating thread's Looper, so animations must start on a
      // thread that has one.
      postDelayed(requestRepeat, delay);
    }
  }

  private void setNormalizedMinValue(double value)
  {
    // The minimum never passes the maximum, and both stay within [0, 1].
    normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
    invalidate();
  }

  private void setNormalizedMaxValue(double value)
  {
    normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
    // The maximum never drops below the minimum, and both stay within [0, 1].
    invalidate();
  }

  /**
   * Moves the pressed thumb to the x-coordinate of the active pointer.
   */
  public final void moveThumb(MotionEvent event)
  {
    final int pointerIndex = event.findPointerIndex(activePointerId);
    final float x = event.getX(pointerIndex);
    // move the minimum thumb only if it is pressed and shown
    if (EnumHelpers.matchesOrdinal(1, pressedThumb) && !singleThumb)
    {
      setNormalizedMinValue(pixelToNormalized(x));
    }
    // otherwise move the maximum thumb if it is pressed
    else if (EnumHelpers.matchesOrdinal(2, pressedThumb))
    {
      setNormalizedMaxValue(pixelToNormalized(x));
    }
  }

  /**
   * An interface for classes that wish to perform an action when the minimum
   * and/or maximum values of the RangeSlider are changed.
   *
   */
  public interface OnRangeChangeListener<T> extends RangeChangeCallback<T>
  {
  }

  /**
   * Specifies whether the user will be notified of range slider selection changes during dragging, or only once the dragging has stopped.
   *
   */
  public void setNotifyWhileDragging(boolean notifyWhileDragging)
  {
    this.notifyWhileDragging = notifyWhileDragging;
  }
}
