/*
 * Shows a title, an image and a background colour given as a colour string. Each setter stores its
 * value in a field and updates a child view only if that view has already been looked up.
 * onAttachedToWindow looks up both child views and applies every value stored before attachment,
 * so the setters work whether they are called before or after the view is attached.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;

import app.ui.interfaces.TitleImageSetter;

public class BorderedTitleImageView extends LinearLayout implements TitleImageSetter {
    public Drawable rightImage;
    /**
     * Colour string for Color.parseColor, such as "#RRGGBB"; Color.parseColor throws
     * IllegalArgumentException on an unparseable value, and a null value leaves the background
     * unchanged.
     */
    public String borderColor;
    public String title;
    public String titleColor;

    public TextView titleView;
    public ImageView rightImageView;

    public BorderedTitleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Values set before attachment could only be stored, so each one is applied here.
        if (borderColor != null) {
            setBackgroundColor(Color.parseColor(borderColor));
        }

        // titleView and rightImageView stay null until this runs, which is why every setter checks
        // them for null.
        titleView = (TextView) findViewById(R.id.title_text_view);
        if (titleView != null && title != null) {
            titleView.setText(title);
        }

        rightImageView = (ImageView) findViewById(R.id.image_view);
        if (rightImageView != null && rightImage != null) {
            rightImageView.setImageDrawable(rightImage);
        }

        if (titleView != null && titleColor != null) {
            titleView.setTextColor(Color.parseColor(titleColor));
        }
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
        if (borderColor != null) {
            setBackgroundColor(Color.parseColor(borderColor));
        }
    }

    @Override
    public void setRightImage(Drawable drawable) {
        // Unlike the title and colour setters, a null drawable is stored and passed to the view,
        // which clears the image.
        rightImage = drawable;
        if (rightImageView != null) {
            rightImageView.setImageDrawable(drawable);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
        if (titleView != null && titleColor != null) {
            titleView.setTextColor(Color.parseColor(titleColor));
        }
    }
}
