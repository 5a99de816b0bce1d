/*
 * Fills a points dashboard card from the user, the shared VIP status and the app config.
 * onAttachedToWindow looks up the child views and then runs updateViews, which can be called again
 * later to refresh. updateViews first decides whether the ACES progress bar is shown and sizes its
 * blue and grey segments by how much of the required value has been reached. It then fills the
 * title, balance and value texts with a UK or non-UK layout. Last, it picks the tap-to-spend
 * prompt by whether the points value is non-zero.
 */
package com.calvitec.calvitec.views.account.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.user.VipStatus;
import com.calvitec.calvitec.views.BBXTextView;

import app.api.BrazeEmailUpdater;
import app.api.ConfigManager;

public class DashboardPointsView extends LinearLayout {
    public BBXTextView pointsBalanceTitle;
    public BBXTextView pointsBalanceNumber;
    public BBXTextView pointsBalanceValue;
    public BBXTextView tapToSpendText;

    public TextView progressToAcesText;
    
    public BBXUser user;
    public VipStatus vipStatus;

    public RelativeLayout acesBar;
    public View acesBlueProgress;
    public View acesGreyProgress;
    /**
     * Returns the string resource, or an empty string when resources are unavailable, so callers
     * can set text without a null check.
     */
    public final String getStringOrEmpty(int resID)
    {
        if (getResources() == null)
            return "";
        return getResources().getString(resID);
    }

    public final void updateViews()
    {
        // Falls back to the session user when none was assigned. The field keeps the user it
        // finds, so later calls reuse it instead of asking the session again.
        if (user == null) {
            user = UserSession.getUser();
        }

        // acesBar stays null until onAttachedToWindow has looked up the children, so a call before
        // attach does nothing.
        if (user == null || acesBar == null) {
            return;
        }

        // This static field is read again on every update, so the view reflects whatever status
        // was stored there last.
        vipStatus = BrazeEmailUpdater.vipStatus;

        BBXConfig config = ConfigManager.getConfig();
        // The bar is shown only when the config exists with ACES enabled. The next check can then
        // only hide it, when the VIP status is missing or not points-based.
        if (config != null && config.getAcesEnabled()) {
            acesBar.setVisibility(View.VISIBLE);
        } else {
            acesBar.setVisibility(View.GONE);
        }

        if (vipStatus == null || vipStatus.getEligibilityType() != VipStatus.VipEligibilityType.POINTS) {
            acesBar.setVisibility(View.GONE);
        }
        
        if (acesBar.getVisibility() == View.VISIBLE) {
            boolean vip = user.getVip();
            float percentage = 0f;

            if (vipStatus != null) {
                // This is the fraction of the requirement already reached: a required value of 300
                // with a gap of 120 gives (300 - 120) / 300 = 0.6.
                percentage = (float) (vipStatus.getRequiredValue() - vipStatus.getGapValue()) / vipStatus.getRequiredValue();
            }

            // The blue and grey weights are the fraction and its complement on a 0 to 100 scale,
            // each truncated to a whole number, so 0.6 gives about 60 and 40.
            float weight = ((LayoutParams) acesBlueProgress.getLayoutParams()).weight = (int) (percentage * 100f);
            ((LayoutParams) acesGreyProgress.getLayoutParams()).weight = (int) ((1.0f - percentage) * 100f);
            ((LayoutParams) acesBlueProgress.getLayoutParams()).weight = weight;

            // Makes the blue segment at least its proportional share of the bar's current width.
            // Before the first layout getWidth is 0, so this sets no minimum.
            acesBlueProgress.setMinimumWidth((int) (percentage * acesBar.getWidth()));

            // The user's VIP flag chooses between the "you're an ace" and "progress to aces"
            // texts, and both are uppercased.
            if (vip) {
                progressToAcesText.setText(getStringOrEmpty(R.string.you_re_an_ace).toUpperCase());
            } else {
                progressToAcesText.setText(getStringOrEmpty(R.string.progress_to_aces).toUpperCase());
            }
            
            invalidate();
        }

        // In the UK, the number text ends up holding the formatted money value, or blank. This
        // overwrites the raw point count set just before, and the value text shows the spend
        // increment instead.
        if (Region.isUk()) {
            pointsBalanceTitle.setText(getStringOrEmpty(R.string.your_points_balance));
            pointsBalanceNumber.setText(String.valueOf(user.getPointBalance()));

            // do we have money balance?
            if (user.getPointsValue() != null &&
                    user.getPointsValue().getAmount() != null) {
                pointsBalanceNumber.setText(FormatUtils.formatPrice(user.getPointsValue()));
            } else {
                pointsBalanceNumber.setText("");
            }

            // if we have mod points config use that, otherwise use 10 as default
            if (config == null || config.getPointsModAmount() == null) {
                // The spend increment falls back to 10 when there is no config or no mod amount,
                // and is formatted as currency before going into the resource's format string.
                pointsBalanceValue.setText(String.format(getStringOrEmpty(R.string.spend_increment_amount), FormatUtils.formatCurrency(null, (double)10)));
            } else {
                pointsBalanceValue.setText(String.format(getStringOrEmpty(R.string.spend_increment_amount), FormatUtils.formatCurrency(null, config.getPointsModAmount())));
            }
        } else {
            // Outside the UK, the number text shows the raw point count and the value text shows
            // its money equivalent inside the "in the shop" sentence.
            pointsBalanceTitle.setText(getStringOrEmpty(R.string.your_points_balance));
            pointsBalanceNumber.setText(String.valueOf(user.getPointBalance()));

            // do we have money balance?
            if (user.getPointsValue() != null &&
                    user.getPointsValue().getAmount() != null) {
                pointsBalanceValue.setText(String.format(getStringOrEmpty(R.string.thats_dollar_x_in_the_shop), FormatUtils.formatPrice(user.getPointsValue())));
            } else {
                pointsBalanceValue.setText("");
            }
        }

        // A null value, a null amount or an amount equal to zero shows the earn-more prompt. Any
        // other amount shows the spend prompt.
        if (user.getPointsValue() == null ||
                user.getPointsValue().getAmount() == null ||
                Double.valueOf(user.getPointsValue().getAmount()).equals(0.)) {
            tapToSpendText.setText(getStringOrEmpty(R.string.shop_to_earn_more_points));
        } else {
            tapToSpendText.setText(getStringOrEmpty(R.string.spend_your_points_in_the_shop));
        }
    }

    public DashboardPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        pointsBalanceTitle        = (com.calvitec.calvitec.views.BBXTextView) findViewById(R.id.points_balance_title);
        pointsBalanceNumber       = (com.calvitec.calvitec.views.BBXTextView) findViewById(R.id.points_balance_number);
        pointsBalanceValue        = (com.calvitec.calvitec.views.BBXTextView) findViewById(R.id.points_balance_value);
        tapToSpendText            = (com.calvitec.calvitec.views.BBXTextView) findViewById(R.id.tap_to_spend_text);
        
        acesBar = (RelativeLayout) findViewById(R.id.aces_bar);
        acesBlueProgress = findViewById(R.id.aces_blue_progess);
        acesGreyProgress = findViewById(R.id.aces_grey_progess);
        progressToAcesText = (BBXTextView) findViewById(R.id.progress_to_aces_text_view);

        // Fills the views once the children are found. Before this, updateViews returns early.
        updateViews();
    }
}
