package com.calvitec.calvitec.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button in the app's font (see BBXTextView) that can show a busy state: while a request runs the
 * label is hidden, the button ignores taps and a spinning arc is drawn in its middle.
 */
public class BBXButton extends AppCompatButton {
    /**
     * True between showLoading and hideLoading/stopLoading.
     */
    public boolean inProgress = false;

    public final Paint spinnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF spinnerBounds = new RectF();
    public int savedTextColor;

    public BBXButton(Context context) {
        this(context, null);
    }

    public BBXButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        BBXTextView.applyFont(this);
        spinnerPaint.setStyle(Paint.Style.STROKE);
        spinnerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Starts the busy state on the activity's UI thread.
     */
    public void showLoading(Activity activity) {
        if (inProgress)
            return;
        inProgress = true;
        Runnable start = new Runnable() {
            @Override
            public void run() {
                savedTextColor = getCurrentTextColor();
                spinnerPaint.setColor(savedTextColor);
                setTextColor(0x00000000);
                setEnabled(false);
                invalidate();
            }
        };
        if (activity != null)
            activity.runOnUiThread(start);
        else
            start.run();
    }

    /**
     * Ends the busy state: the label shows again and taps are taken.
     */
    public void hideLoading() {
        if (!inProgress)
            return;
        inProgress = false;
        setTextColor(savedTextColor);
        setEnabled(true);
        invalidate();
    }

    public void stopLoading() {
        hideLoading();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!inProgress)
            return;
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        spinnerBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // One turn a second; each frame asks for the next.
        float start = (System.currentTimeMillis() % 1000L) * 0.36f;
        canvas.drawArc(spinnerBounds, start, 270f, false, spinnerPaint);
        postInvalidateOnAnimation();
    }
}
