package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * Image view that can draw itself as a round check box: a circle in the given colour, filled when
 * checked and outlined when not, with the check icon on top while checked.
 * setUseCustomBehavior(false) turns it back into a plain image view.
 */
public class BBXImageView extends AppCompatImageView {
    public boolean useCustomBehavior = false;
    public Drawable checkDrawable;
    public int checkGravity = Gravity.CENTER;
    public int checkSizeDp;
    public boolean drawCircle;
    public boolean checked;
    public int checkColor;

    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect checkBounds = new Rect();

    public BBXImageView(Context context) {
        super(context);
    }

    public BBXImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param resId     the check icon
     * @param gravity   where the icon sits in the view (Gravity flags)
     * @param sizeDp    the icon's size
     * @param drawCircle whether the round box is drawn behind the icon
     * @param checked   filled with the icon, or an empty outline
     * @param color     the box colour
     */
    public void setCheckmark(int resId, int gravity, int sizeDp, boolean drawCircle, boolean checked, int color) {
        this.useCustomBehavior = true;
        this.checkDrawable = ContextCompat.getDrawable(getContext(), resId);
        this.checkGravity = gravity;
        this.checkSizeDp = sizeDp;
        this.drawCircle = drawCircle;
        this.checked = checked;
        this.checkColor = color;
        invalidate();
    }

    public void setUseCustomBehavior(boolean useCustomBehavior) {
        this.useCustomBehavior = useCustomBehavior;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!useCustomBehavior) {
            super.onDraw(canvas);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawCircle) {
            float stroke = density * 1.5f;
            float radius = Math.min(width, height) / 2f - stroke;
            circlePaint.setColor(checkColor);
            circlePaint.setStrokeWidth(stroke);
            circlePaint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, circlePaint);
        }
        if (checked && checkDrawable != null) {
            int size = (int) (checkSizeDp * density);
            Rect container = new Rect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
            Gravity.apply(checkGravity, size, size, container, checkBounds);
            checkDrawable.setBounds(checkBounds);
            checkDrawable.draw(canvas);
        }
    }
}
