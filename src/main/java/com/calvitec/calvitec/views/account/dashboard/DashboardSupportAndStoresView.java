/*
 * Shows the dashboard's support and store-location buttons with upper-cased labels and icons
 * chosen by ChallengeLauncher.isCurrentMen(). The views are found in onAttachedToWindow, which
 * then applies any listeners stored earlier through the two setters.
 */
package com.calvitec.calvitec.views.account.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;

import app.api.ConfigManager;

import app.helpers.ChallengeLauncher;

public class DashboardSupportAndStoresView extends LinearLayout {

    /**
     * Listeners are held so that ones set before attachment can be attached once the buttons are
     * found.
     */
    public OnClickListener supportListener;
    public OnClickListener storeListener;
    public View supportButton;
    public View storeButton;
    public View centerDivider;

    public DashboardSupportAndStoresView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        supportButton = findViewById(R.id.support_button);
        storeButton = findViewById(R.id.store_button);
        centerDivider = findViewById(R.id.center_divider);

        TextView supportText = (TextView) findViewById(R.id.get_support_text_view);
        supportText.setText(getResources().getString(R.string.get_support).toUpperCase());

        TextView storeText = (TextView) findViewById(R.id.store_locations_text_view);
        storeText.setText(getResources().getString(R.string.store_locations).toUpperCase());

        ImageView supportImage = (ImageView) findViewById(R.id.get_support_image_view);
        supportImage.setImageResource(ChallengeLauncher.isCurrentMen() ? R.drawable.men_support : R.drawable.womens_support);

        ImageView storeImage = (ImageView) findViewById(R.id.store_locations_image_view);
        storeImage.setImageResource(ChallengeLauncher.isCurrentMen() ? R.drawable.men_store : R.drawable.womens_store);

        // Whenever a config is loaded and the store button exists, the store button and divider
        // are hidden and the support button gets layout weight 1, so it fills the row.
        if(ConfigManager.getConfig()!=null && storeButton != null) {
            storeButton.setVisibility(View.GONE);
            centerDivider.setVisibility(View.GONE);
            ((LayoutParams)supportButton.getLayoutParams()).weight = 1;
        }

        setStoreListener(storeListener);
        setSupportListener(supportListener);
    }

    /**
     * Stores the listener and attaches it only if the button has been found; before attachment,
     * onAttachedToWindow applies the stored value.
     */
    public void setStoreListener(OnClickListener storeListener) {
        this.storeListener = storeListener;
        if(storeButton!=null) {
           storeButton.setOnClickListener(storeListener);
        }
    }

    public void setSupportListener(OnClickListener supportListener) {
        this.supportListener = supportListener;
        if(supportButton!=null) {
            supportButton.setOnClickListener(supportListener);
        }
    }


}
