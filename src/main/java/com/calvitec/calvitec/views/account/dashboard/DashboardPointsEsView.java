/*
 * Shows the user's credit balance and subscriber discount in a dashboard card. When the view
 * attaches, it finds its four text views among its inflated children and then calls bindUser.
 * bindUser can also be called before attach. In that case it only stores the user, and the attach
 * step calls it again with that stored user.
 */
package com.calvitec.calvitec.views.account.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.BBXTextView;

public class DashboardPointsEsView extends RelativeLayout {
    public BBXTextView creditBalanceExplanation;
    public BBXTextView creditBalance;
    public BBXTextView discountBalanceExplanation;
    public BBXTextView discountBalance;
    
    public BBXUser user;
    
    public DashboardPointsEsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindUser(BBXUser user) {
        this.user = user;

        // Before onAttachedToWindow the text views are still null, so an early call only stores
        // the user for the replay at attach time.
        if (user == null || creditBalanceExplanation == null)
            return;

        // A missing points value, or an amount of exactly zero, shows the invite-friends prompt.
        // Any other amount shows the accumulated-discount label.
        if (user.getPointsValue() == null ||
                user.getPointsValue().getDoubleAmount() == 0)
            creditBalanceExplanation.setText(getResources() != null ? getResources().getString(R.string.invite_friends_for_points) : "");
        else
            creditBalanceExplanation.setText(getResources() != null ? getResources().getString(R.string.accumulated_discount) : "");
        
        creditBalance.setText(FormatUtils.formatPrice(user.getPointsValue()));

        // This label is a fixed Spanish literal, not a string resource, so it does not change with
        // locale.
        discountBalanceExplanation.setText("Tu descuento por ser suscriptora");
        // The discount percent is turned into text with a percent sign appended, so a value of 15
        // shows as "15%".
        discountBalance.setText(String.valueOf(user.getDiscountPercent()) + "%");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        creditBalanceExplanation = (BBXTextView) findViewById(R.id.credit_balance_explanation_text);
        creditBalance = (BBXTextView) findViewById(R.id.credit_balance_text);
        discountBalanceExplanation = (BBXTextView) findViewById(R.id.discount_balance_explanation_text);
        discountBalance = (BBXTextView) findViewById(R.id.discount_balance_text);

        // Replays any user stored by a bindUser call made before attach.
        bindUser(user);
    }
}
