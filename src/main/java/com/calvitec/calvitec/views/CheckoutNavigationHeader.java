/*
 * A checkout header bar with a back arrow and an upper-case title. On attach, outside the layout
 * editor, it loads the title font from assets, gives the arrow and a wider tap area the same back
 * action, and sets the default checkout title. Both click handlers cast the context to
 * NavigationActivity, so the view must be hosted by that activity.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.ApiFactory;

public class CheckoutNavigationHeader extends RelativeLayout {
    public TextView title;

    public CheckoutNavigationHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            ImageView leftArrow = (ImageView) findViewById(R.id.checkout_navigation_left_item);
            title = (TextView) findViewById(R.id.checkout_navigation_title_item);
            // The font file is read from the app's assets on every attach.
            title.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "lineto-brown-pro-regular.ttf"));

            leftArrow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Pending callbacks whose tag contains "checkout.request" are cancelled before
                    // navigating back.
                    ApiFactory.cancelCallbacksContainingTag("checkout.request");

                    ((NavigationActivity) getContext()).onBackPressed();
                    ((NavigationActivity) getContext()).hideKeyboard();
                    // The title is reset to the default checkout heading after going back.
                    setTitle(R.string.checkout_all_caps);
                }
            });

            // This larger tap area repeats the arrow's action step for step.
            findViewById(R.id.checkout_left_tap_area).setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ApiFactory.cancelCallbacksContainingTag("checkout.request");

                    ((NavigationActivity) getContext()).onBackPressed();
                    ((NavigationActivity) getContext()).hideKeyboard();
                    setTitle(R.string.checkout_all_caps);
                }
            });

            setTitle(R.string.checkout_all_caps);
        }
    }

    /**
     * Does nothing before attach. The string is upper-cased and sized by length: "CHECKOUT" (8
     * characters) gets 18sp, and a title of 15 or more characters gets 14sp.
     */
    public void setTitle(int resId) {
        if (title != null) {

            String titleString = getResources().getString(resId).toUpperCase();

            if (titleString.length() < 15) {
                title.setTextSize(18.0f);
            } else {
                title.setTextSize(14.0f);
            }

            title.setText(titleString);
        }
    }
}
