/*
 * Draws the favourite heart in place of an image, unless a drawable has been set. setIsFavorite
 * stores the flag, mirrors it in the selected state and the content description, and asks for a
 * redraw, so onDraw picks the fill or the outline. The product id and item fields are only held
 * for whoever reads them; drawing does not use them.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.models.product.BBXProductItem;

import animation.ThemeColors;

/**
 * The favourite (in any list) mark of a product: a heart, filled in the accent colour when the
 * product is in a list, a grey outline when it is not.
 */
public class BBXFavoriteImageView extends BBXImageView {
    public boolean isFavorite = false;
    public Integer productId;
    public BBXFeedItem feedItem;
    public BBXProductItem productItem;

    public final Paint heartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path heartPath = new Path();

    public BBXFavoriteImageView(Context context) {
        super(context);
    }

    public BBXFavoriteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
        // Selected state lets state-dependent drawables follow the flag as well.
        setSelected(isFavorite);
        setContentDescription(isFavorite ? "favorite" : "not favorite");
        invalidate();
    }

    /**
     * A null value counts as not favourite.
     */
    public void setIsFavorite(Boolean isFavorite) {
        setIsFavorite(isFavorite != null && isFavorite);
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setItem(BBXFeedItem item) {
        this.feedItem = item;
    }

    public void setItem(BBXProductItem item) {
        this.productItem = item;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A set drawable, e.g. from the layout's src, wins over the drawn heart.
        if (getDrawable() != null) {
            super.onDraw(canvas);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The heart takes 80% of the smaller padded side and is centred: a 40x40 content area
        // gives size 32, offset 4px from the padding on each axis.
        float size = Math.min(width, height) * 0.8f;
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;

        // Reset first, since the path is reused on every draw and would otherwise pile up shapes.
        heartPath.reset();
        // Starts at the bottom tip; two mirrored cubic curves run up each side to the notch at 28%
        // of the height and back to the tip.
        heartPath.moveTo(left + size / 2f, top + size);
        heartPath.cubicTo(left - size * 0.1f, top + size * 0.55f, left + size * 0.1f, top - size * 0.05f, left + size / 2f, top + size * 0.28f);
        heartPath.cubicTo(left + size * 0.9f, top - size * 0.05f, left + size * 1.1f, top + size * 0.55f, left + size / 2f, top + size);
        heartPath.close();

        // The width only shows in the outline style.
        heartPaint.setStrokeWidth(density * 1.5f);
        if (isFavorite) {
            heartPaint.setStyle(Paint.Style.FILL);
            heartPaint.setColor(ThemeColors.getAccentColor());
        } else {
            heartPaint.setStyle(Paint.Style.STROKE);
            heartPaint.setColor(ThemeColors.getMediumGrayColor());
        }
        canvas.drawPath(heartPath, heartPaint);
    }
}
