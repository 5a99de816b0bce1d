/*
 * Shows a cart's receipt amounts and a next button. onAttachedToWindow looks up the child views,
 * hides the tax row by region, wires the button and then calls bindAmounts. setCart also calls
 * bindAmounts, but views that have not been looked up yet are skipped, so a cart set before
 * attachment is first drawn on attach. Each fee or credit row appears only when its amount string
 * parses to a number with the expected sign.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.cart.BBXCart;

public class CartReceiptView extends LinearLayout {
    /**
     * Applied to nextButton on attach and by setButtonActive, so it can be set before the button
     * exists.
     */
    public boolean buttonActive = true;
    public BBXCart cart;
    /**
     * Applied only on attach, and only when onNextClickListener is non-null then; it must be set
     * before attachment.
     */
    public String nextButtonText;
    public OnClickListener onNextClickListener;
    public TextView subtotalView;
    public TextView shippingView;
    public TextView taxView;
    public TextView discountView;
    public TextView pointsView;
    public TextView internationalSurchargeView;
    public TextView serviceFeeView;
    public TextView discountAmountView;
    public TextView totalView;
    public TextView pointsAmountView;
    public TextView internationalSurchargeAmountView;
    public TextView serviceFeeAmountView;

    public Button nextButton;

    public CartReceiptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing while cart is null, and writes each view only once that view has been looked
     * up.
     */
    public final void bindAmounts() {
        if (cart != null) {

            if (subtotalView != null) {
                subtotalView.setText(FormatUtils.formatPrice(cart.getReceiptSubtotal()));
            }

            if (shippingView != null) {
                shippingView.setText(FormatUtils.formatPrice(cart.getReceiptShipping()));
            }

            if (taxView != null) {
                taxView.setText(FormatUtils.formatPrice(cart.getReceiptTax()));
                // In the UK the amount is GONE, not just the INVISIBLE set on attach, so it takes
                // no space.
                if (Region.isUk()) {
                    taxView.setVisibility(GONE);
                }
            }

            // Both label and amount are shown only for a strictly positive fee: "2.50" shows them,
            // "0.00" hides them. Double.parseDouble throws NumberFormatException on a non-numeric
            // amount.
            if (serviceFeeAmountView != null && serviceFeeView != null && cart.getServiceFee() != null && 0 < Double.parseDouble(cart.getServiceFee().getAmount())) {
                serviceFeeAmountView.setVisibility(VISIBLE);
                serviceFeeView.setVisibility(VISIBLE);
                serviceFeeAmountView.setText(FormatUtils.formatPrice(cart.getServiceFee()));
            } else if (serviceFeeAmountView != null && serviceFeeView != null) {
                serviceFeeAmountView.setVisibility(GONE);
                serviceFeeView.setVisibility(GONE);
            }

            if (internationalSurchargeAmountView != null && internationalSurchargeView != null && cart.getReceiptInternationalSurcharge() != null && 0 < Double.parseDouble(cart.getReceiptInternationalSurcharge().getAmount())) {
                internationalSurchargeAmountView.setVisibility(VISIBLE);
                internationalSurchargeView.setVisibility(VISIBLE);
                internationalSurchargeAmountView.setText(FormatUtils.formatPrice(cart.getReceiptInternationalSurcharge()));
            } else if (internationalSurchargeAmountView != null && internationalSurchargeView != null) {
                internationalSurchargeAmountView.setVisibility(GONE);
                internationalSurchargeView.setVisibility(GONE);
            }

            // Credits carry negative amounts, so the row is shown only below zero: "-5.00" shows
            // it, "0" hides it.
            if (discountAmountView != null && discountView != null && 0 > Double.parseDouble(cart.getReceiptCreditCoupon().getAmount())) {
                discountAmountView.setVisibility(VISIBLE);
                discountView.setVisibility(VISIBLE);
                discountAmountView.setText(FormatUtils.formatPrice(cart.getReceiptCreditCoupon()));
            } else if (discountAmountView != null && discountView != null) {
                discountAmountView.setVisibility(GONE);
                discountView.setVisibility(GONE);
            }

            if (pointsAmountView != null && pointsView != null && 0 > Double.parseDouble(cart.getReceiptCreditPoints().getAmount())) {
                pointsAmountView.setVisibility(VISIBLE);
                pointsView.setVisibility(VISIBLE);
                pointsAmountView.setText(FormatUtils.formatPrice(cart.getReceiptCreditPoints()));

                // Spain and the UK use a fixed discount label; other regions prefix the points
                // count, so 250 points gives "250 " followed by the points string.
                if (Region.isSpain() || Region.isUk()) {
                    pointsView.setText(getResources().getString(R.string.discount_calvitec_capitalized));
                } else {
                    pointsView.setText(cart.getPointsApplied() + " " + getResources().getString(R.string.points_capitalized));
                }
            } else if (pointsAmountView != null && pointsView != null) {
                pointsAmountView.setVisibility(GONE);
                pointsView.setVisibility(GONE);
            }

            if (totalView != null) {
                totalView.setText(FormatUtils.formatPrice(cart.getReceiptTotal()));
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        discountView = (TextView) findViewById(R.id.discount);
        pointsView = (TextView) findViewById(R.id.points);
        internationalSurchargeView = (TextView) findViewById(R.id.international_surcharge);
        serviceFeeView = (TextView) findViewById(R.id.service_fee);
        subtotalView = (TextView) findViewById(R.id.subtotal_amount);
        shippingView = (TextView) findViewById(R.id.shipping_amount);
        taxView = (TextView) findViewById(R.id.tax_amount);

        // INVISIBLE hides the tax row but keeps its space; for the UK the row is later set to
        // GONE.
        if (Region.isSpain() || Region.isUk()) {
            taxView.setVisibility(INVISIBLE);

            View taxLabel = findViewById(R.id.tax_label);
            if (taxLabel != null) {
                taxLabel.setVisibility(INVISIBLE);
            }

            View taxLabelAndNumber = findViewById(R.id.tax);
            if (taxLabelAndNumber != null) {
                taxLabelAndNumber.setVisibility(INVISIBLE);
            }
        }

        discountAmountView = (TextView) findViewById(R.id.discount_amount);
        pointsAmountView = (TextView) findViewById(R.id.points_amount);
        internationalSurchargeAmountView = (TextView) findViewById(R.id.international_surcharge_amount);
        serviceFeeAmountView = (TextView) findViewById(R.id.service_fee_amount);

        if (Region.isUk()) {
            findViewById(R.id.tax).setVisibility(GONE);
        }

        totalView = (TextView) findViewById(R.id.total_amount);
        nextButton = (Button) findViewById(R.id.next_button);

        ((TextView) findViewById(R.id.total_title)).setText(getResources().getString(R.string.total_colon_label));

        // The button text is set only together with a listener, so nextButtonText alone is not
        // shown.
        if (onNextClickListener != null) {
            nextButton.setOnClickListener(onNextClickListener);
            nextButton.setText(nextButtonText);
        }

        if (nextButton != null) {
            nextButton.setEnabled(buttonActive);
        }

        // Runs last, after every amount view has been looked up.
        bindAmounts();
    }

    public void setButtonActive(boolean buttonActive) {
        this.buttonActive = buttonActive;

        if (nextButton != null) {
            nextButton.setEnabled(buttonActive);
        }
    }

    /**
     * Before attachment this only stores the cart, because bindAmounts skips the null views.
     */
    public void setCart(BBXCart cart) {
        this.cart = cart;
        bindAmounts();
    }
}
