/*
 * Fills a refer-a-friend dashboard card from the shared referral history and a stored preference
 * flag. onAttachedToWindow finds the three texts and runs updateViews. In the UK it shows fixed
 * reward wording and returns early. Elsewhere, when no value has been awarded it shows a default
 * reward amount from the config and invites the user to refer friends, or to refer more. When
 * value has been awarded it shows the running total.
 */
package com.calvitec.calvitec.views.account.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.referrals.ReferralHistory;
import com.calvitec.calvitec.views.BBXTextView;

import app.api.ReferralState;

public class DashboardRafView extends LinearLayout {
    public BBXTextView amountText;
    public BBXTextView pointsText;
    public BBXTextView inviteFriendsText;
    
    public ReferralHistory referralHistory;
    
    public final String getStringOrEmpty(int resID)
    {
        if (getResources() == null)
            return "";
        return getResources().getString(resID);
    }

    public final void updateViews()
    {
        // This static field is read again on every update, so the card shows whatever history was
        // stored there last.
        referralHistory = ReferralState.referralHistory;

        String referralPrefsName = ReferralState.getReferralPrefsName();
        boolean hasReferredFromApp = false;

        // The has_referred_from_app flag is read only when a preferences name is available.
        // Without one it stays false.
        if (referralPrefsName != null) {
            SharedPreferences preference = getContext().getSharedPreferences(referralPrefsName, Context.MODE_PRIVATE);
            hasReferredFromApp = preference.getBoolean("has_referred_from_app", false);
        }

        // Counts as having referred only when the total points awarded is present and greater than
        // zero.
        boolean hasReferDetails =
                referralHistory != null &&
                referralHistory.getTotalPointsAwarded() != null &&
                referralHistory.getTotalPointsAwarded() > 0;

        // inviteMore only matters in the default-state branch below, where it swaps "invite
        // friends" for "invite more friends".
        boolean inviteMore = hasReferDetails || hasReferredFromApp;

        // The UK check comes before the history null check, so UK wording appears even with no
        // referral history, as long as the views have been found.
        if (Region.isUk() && amountText != null) {
            amountText.setText(getStringOrEmpty(R.string.earn_rewards));
            pointsText.setText(getStringOrEmpty(R.string.rewards_for_friends_who_join));
            inviteFriendsText.setText(getStringOrEmpty(R.string.invite_friends_to_join));
            return;
        }

        // Outside the UK, both the history and the looked-up views are needed. Otherwise nothing
        // is changed.
        if (referralHistory == null || amountText == null)
            return;

        // Written as not-greater-than-zero, so a null value, zero, a negative amount or NaN all
        // fall into the default state.
        if (referralHistory.getTotalPointsAwardedValue() == null || !(referralHistory.getTotalPointsAwardedValue().getDoubleAmount() > 0.)) {
            // show default state
            amountText.setText(String.format(getStringOrEmpty(R.string.get_value), FormatUtils.formatPrice(BBXConfig.getRafRewardDefaultAmount())));
            pointsText.setText(getStringOrEmpty(R.string.points_for_friends_who_join));

            // This text is replaced straight away by the inviteMore choice below.
            inviteFriendsText.setText(getStringOrEmpty(R.string.invite_friends_to_join));

            if (inviteMore) {
                inviteFriendsText.setText(getStringOrEmpty(R.string.invite_more_friends));
            } else {
                inviteFriendsText.setText(getStringOrEmpty(R.string.invite_friends_to_join));
            }
        } else {
            // show number of referrals
            amountText.setText(FormatUtils.formatPrice(referralHistory.getTotalPointsAwardedValue()));
            pointsText.setText(getStringOrEmpty(R.string.points_for_referrals_so_far));
            inviteFriendsText.setText(getStringOrEmpty(R.string.invite_more_friends));
        }
    }

    public DashboardRafView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        amountText = (BBXTextView) findViewById(R.id.amount_text);
        pointsText = (BBXTextView) findViewById(R.id.points_text);
        inviteFriendsText = (BBXTextView) findViewById(R.id.invite_friends_text);
        updateViews();
    }
}
