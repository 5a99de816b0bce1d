/*
 * Shows one product option as its swatch image, loaded through the image utilities, with a square
 * border drawn over the image. setBorderColor changes the border and redraws.
 */
package com.calvitec.calvitec.views.products;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.models.product.ProductOption;
import com.facebook.drawee.view.SimpleDraweeView;

import animation.ThemeColors;

/**
 * One option of a product (a shade, a size) shown as its swatch image in a square with a border;
 * the chosen swatch gets the accent border.
 */
public class SwatchView extends SimpleDraweeView {
    public ProductOption option;
    /**
     * Silver until setBorderColor picks another colour.
     */
    public int borderColor = ThemeColors.getSilverColor();
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public ProductOption getOption() {
        return option;
    }

    public void setOption(ProductOption option) {
        this.option = option;
        // A null option is stored, but the previous image and description stay.
        if (option != null) {
            setContentDescription(option.getTitle());
            ImageUtils.loadImageUrl(option.getImageUrl(), this, -1);
        }
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The image is drawn first, so the border lies on top of it.
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the whole line inside the view: a 2dp stroke at
        // density 2 is 4px wide, so the inset is 2px.
        float inset = borderPaint.getStrokeWidth() / 2f;
        borderPaint.setColor(borderColor);
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
    }
}
