/*
 * Fills the ace-status card from the user and the shared VIP status. After attach the children are
 * looked up and updateViews runs. It uses the assigned user or the session user and reads the
 * static VIP status, then branches on the user's VIP flag. Non-VIP users see a yellow and grey bar
 * weighted by the reached fraction, spend labels for both ends and a gap message. VIP users get
 * the bar faded out and an ace image and highlight shown instead.
 */
package com.calvitec.calvitec.views.account.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.user.VipStatus;
import com.calvitec.calvitec.views.BBXTextView;

import app.api.BrazeEmailUpdater;

/**
 * Widget to show spend information - mostly relevant to the ACE milestone
 */
public class DashboardSpendView extends LinearLayout {

    public BBXTextView aceStatusTitle;
    public BBXTextView awayText;
    public BBXTextView vipStatusText;
    public RelativeLayout acesBar;
    public ImageView acesImage;
    public View acesYellowProgress;
    public View acesGreyProgress;
    public View aceHighlight;
    public View acesBarHelper;
    public BBXTextView lowerSpendText;
    public BBXTextView upperSpendText;
    
    public BBXUser user;
    public VipStatus vipStatus;

    public final String getStringOrEmpty(int resID) {
        if (getResources() == null)
            return "";
        return getResources().getString(resID);
    }

    public final void updateViews() {
        // Falls back to the session user when none was assigned, and keeps it for later calls.
        if (user == null) {
            user = UserSession.getUser();
        }

        // acesBar stays null until onAttachedToWindow runs, so an earlier call does nothing.
        if (user == null || acesBar == null) {
            return;
        }

        // This static field is read again on every update.
        vipStatus = BrazeEmailUpdater.vipStatus;

        boolean vip = user.getVip();
        aceStatusTitle.setText(getStringOrEmpty(R.string.your_ace_status));

        if (!vip) {
            // Restores full opacity because a previous VIP update may have faded these views to 0.
            // The ace image and highlight are hidden again.
            awayText.setAlpha(1.0f);
            acesBar.setAlpha(1.0f);
            acesBarHelper.setAlpha(1.0f);
            acesImage.setVisibility(View.GONE);
            aceHighlight.setVisibility(View.GONE);

            float percentage = 0f;

            if (vipStatus != null) {
                // The fraction reached uses required 300 and gap 75 to give 0.75. The away text
                // shows the gap, and the labels run from 0 to the required value.
                percentage = (float) (vipStatus.getRequiredValue() - vipStatus.getGapValue()) / vipStatus.getRequiredValue();

                awayText.setVisibility(View.VISIBLE);
                awayText.setText(String.format(getStringOrEmpty(R.string.ace_amount_away), FormatUtils.formatWholeAmount(vipStatus.getGapValue())));
                lowerSpendText.setText(FormatUtils.formatWholeAmount(0D));
                upperSpendText.setText(FormatUtils.formatWholeAmount(vipStatus.getRequiredValue()));
            } else {
                // With no VIP status the fraction stays 0, leaving the bar empty, and the labels
                // run from 0 to a fixed 300.
                awayText.setVisibility(View.GONE);
                lowerSpendText.setText(FormatUtils.formatWholeAmount(0D));
                upperSpendText.setText(FormatUtils.formatWholeAmount(300D));
            }

            // The yellow and grey weights are the fraction and its complement out of 100,
            // truncated, so 0.75 gives 75 and 25.
            float weight = ((LayoutParams) acesYellowProgress.getLayoutParams()).weight = (int) (percentage * 100f);
            ((LayoutParams) acesGreyProgress.getLayoutParams()).weight = (int) ((1.0f - percentage) * 100f);
            ((LayoutParams) acesYellowProgress.getLayoutParams()).weight = weight;

            // Makes the yellow segment at least its proportional share of the bar's current width.
            // This sets no minimum before the first layout, when the width is 0.
            acesYellowProgress.setMinimumWidth((int) (percentage * acesBar.getWidth()));

            // notify the views we want to redraw
            invalidate();

            // A gap under 100 shows the almost-ace text. So a gap of 75 shows it, while a gap of
            // 150 or a missing status shows keep-it-up.
            if (vipStatus != null && vipStatus.getGapValue() < 100) {
                vipStatusText.setText(getStringOrEmpty(R.string.almost_ace));
            } else {
                vipStatusText.setText(getStringOrEmpty(R.string.keep_it_up_for_ace));
            }
        } else {
            // VIP users have the bar hidden through alpha 0 rather than GONE, so it keeps its
            // space in the layout.
            awayText.setAlpha(0.0f);
            acesBar.setAlpha(0.0f);
            acesBarHelper.setAlpha(0.0f);
            acesImage.setVisibility(View.VISIBLE);
            aceHighlight.setVisibility(View.VISIBLE);
            vipStatusText.setText(getStringOrEmpty(R.string.you_are_ace));
        }
    }

    public DashboardSpendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        aceStatusTitle = (BBXTextView) findViewById(R.id.ace_status_title);
        awayText = (BBXTextView) findViewById(R.id.away_text_view);
        vipStatusText = (BBXTextView) findViewById(R.id.vip_status_text);        
        acesImage = (ImageView) findViewById(R.id.aces_image_view);
        aceHighlight = findViewById(R.id.ace_highlight);
        acesBar = (RelativeLayout) findViewById(R.id.aces_bar);
        acesYellowProgress = findViewById(R.id.aces_yellow_progess);
        acesGreyProgress = findViewById(R.id.aces_grey_progess);
        acesBarHelper = findViewById(R.id.aces_bar_helper);
        lowerSpendText = (BBXTextView) findViewById(R.id.lower_spend_text_view);
        upperSpendText = (BBXTextView) findViewById(R.id.upper_spend_text_view);

        // Fills the views once the children are found.
        updateViews();
    }
}
