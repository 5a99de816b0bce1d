/*
 * A section header whose background and title colours default to the theme accent and white.
 * Setters store their values and apply them at once only after the view is attached;
 * onAttachedToWindow applies all stored values.
 */
package app.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;

import animation.ThemeColors;

public class TitleSectionView extends RelativeLayout {
    /**
     * Set on first attach and never cleared; setColor paints the background only while it is true.
     */
    public boolean attached = false;
    public int backgroundColor = ThemeColors.getAccentColor();
    public int titleColor = ThemeColors.getWhiteColor();

    public String title;

    public TextView titleView;

    public TitleSectionView(Context context) {
        super(context);
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.title_section_left_aligned, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        setBackgroundColor(backgroundColor);

        titleView = (TextView) findViewById(com.facebook.R.id.title);

        // A null title is skipped, but the title colour is applied either way.
        if (titleView != null && title != null)
            titleView.setText(title);

        titleView.setTextColor(titleColor);
    }

    public void setColor(int color) {
        backgroundColor = color;
        if (attached)
            setBackgroundColor(color);
    }

    public void setTitle(String newTitle) {
        title = newTitle;
        if (titleView != null && newTitle != null)
            titleView.setText(newTitle);
    }

    public void setTitleColor(int newTitleColor) {
        titleColor = newTitleColor;
        if (titleView != null)
            titleView.setTextColor(titleColor);
    }
}
