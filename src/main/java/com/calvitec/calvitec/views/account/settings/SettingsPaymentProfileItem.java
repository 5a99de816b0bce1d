/*
 * Shows one saved payment card as a row that can swap in an edit form. Setters store the profile
 * and the save, delete, address-change and edit listeners in fields. onAttachedToWindow then looks
 * up the child views, creates the form, passes it the stored listeners and fills the row from the
 * profile and the current config. Tapping edit goes through showEditForm, which appends the form
 * as a child, hides the detail view and fires the edit listener after a delay; the form's cancel
 * listener undoes this. The form is kept in a field, so its listeners and billing address outlive
 * a remove and re-add.
 */
package com.calvitec.calvitec.views.account.settings;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfile;
import com.calvitec.calvitec.models.user.BBXUserAddress;

import animation.ThemeColors;

import text.TextFormatter;

import app.api.ConfigManager;

public class SettingsPaymentProfileItem extends LinearLayout {

    /**
     * Read only in onAttachedToWindow, so setPaymentProfile must run before the view is attached
     * for the row and the form to show it.
     */
    public PaymentProfile paymentProfile;
    public RelativeLayout paymentMethodDetailView;
    public ImageView cardTypeImage;
    public TextView cardTitle;
    public TextView defaultHighlight;
    public View editButton;
    public SettingsPaymentProfileForm form;
    public OnClickListener editListener;
    public OnClickListener saveListener;
    public OnClickListener deleteListener;
    public OnClickListener addressChangeListener;

    public SettingsPaymentProfileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        paymentMethodDetailView = (RelativeLayout) findViewById(R.id.payment_method_detail_view);
        editButton = findViewById(R.id.edit_button);
        cardTypeImage = (ImageView) findViewById(R.id.card_type_image_view);
        cardTitle = (TextView) findViewById(R.id.card_title);
        defaultHighlight = (TextView) findViewById(R.id.shop_default_shipping_highlight);
        // The form is inflated on the first attach; one still open from an earlier attach stays.
        // Listeners stored by the setters are handed to it just below, so setters called before
        // attach still take effect.
        if (form == null)
            form = (SettingsPaymentProfileForm) LinearLayout.inflate(getContext(), R.layout.view_account_settings_payment_profile_form, null);

        // Cancel reverses showEditForm: the detail row comes back, and the form is reset and taken
        // out of this layout. The same form object stays in the field for the next edit.
        form.setOnCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentMethodDetailView.setVisibility(VISIBLE);
                form.resetForm(true);
                removeView(form);
            }
        });

        // These may still be null here; the setters below pass on any listener set later, once the
        // form exists.
        form.setOnSaveListener(saveListener);
        form.setOnDeleteListener(deleteListener);
        form.setAddressChangeListener(addressChangeListener);
        editButton.setClickable(true);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditForm();
            }
        });

        // Editing is offered only when a config is loaded and allows card updates; with no config
        // the edit button is hidden.
        BBXConfig config = ConfigManager.getConfig();
        if (config != null && config.getAllowsUpdateCreditCard()) {
            editButton.setVisibility(VISIBLE);
        } else {
            editButton.setVisibility(GONE);
        }

        if (paymentProfile != null) {
            form.setPaymentProfile(paymentProfile, false, true);
            cardTypeImage.setImageResource(paymentProfile.getCardType().imageResource());
            // A missing last four gives just the four asterisks and a space.
            String last4 = paymentProfile.getCcLast4() != null ? paymentProfile.getCcLast4() : "";
            cardTitle.setText("**** " + last4);
            // The highlight starts hidden and only the branches below show it, so a profile whose
            // rebillable id list is null or empty keeps it hidden.
            defaultHighlight.setVisibility(GONE);

            BBXConfig sessionConfig = ConfigManager.getConfig();
            if (sessionConfig != null && sessionConfig.getConfigSubscriptionVerticals() != null && paymentProfile.getRebillableSubscriptionIds() != null) {
                // With more than one subscription vertical in the config and more than one
                // rebillable id on this card, the card is labelled the general default. With one
                // vertical and two ids, neither branch matches and the highlight stays hidden.
                if (sessionConfig.getConfigSubscriptionVerticals().size() > 1 && paymentProfile.getRebillableSubscriptionIds().size() > 1) {
                    defaultHighlight.setVisibility(VISIBLE);
                    defaultHighlight.setText(getResources().getString(R.string.subscription_billing_card_default).toUpperCase());
                } else if (paymentProfile.getRebillableSubscriptionIds().size() == 1) {
                    defaultHighlight.setVisibility(VISIBLE);
                    if(UserSession.getUser() != null && UserSession.getUser().isActiveRebillableSubscriberBoth()) {
                        // Id 1 picks the women_lowercase string and any other id picks
                        // men_lowercase; for example, [2] gives the men string, which is
                        // capitalized into the formatted label and then upper-cased.
                        String verticalName = getResources().getString(paymentProfile.getRebillableSubscriptionIds().get(0).equals(Integer.valueOf(1)) ? R.string.women_lowercase : R.string.men_lowercase);
                        defaultHighlight.setTextColor(ThemeColors.getAccentColorFor(verticalName));
                        defaultHighlight.setText(String.format(getResources().getString(R.string.subscription_billing_card_default_vertical), TextFormatter.capitalize(verticalName)).toUpperCase());
                    } else {
                        defaultHighlight.setTextColor(ThemeColors.getAccentColor());
                        defaultHighlight.setText(getResources().getString(R.string.subscription_billing_card_default).toUpperCase());
                    }
                }
            }
        }
    }

    /**
     * Appends the stored form and hides the detail view, then calls the edit listener with the
     * edit button 550 ms later. The call is posted on a Handler bound to the calling thread's
     * looper, and the edit listener is read when the delayed task runs, not when this method is
     * called.
     */
    public void showEditForm() {
        addView(form);
        paymentMethodDetailView.setVisibility(GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editListener.onClick(editButton);
            }
        }, 550);
    }

    public SettingsPaymentProfileForm getForm() {
        return this.form;
    }

    // === Form delegate ===
    public BBXUserAddress getBillingAddress() {
        BBXUserAddress address = null;
        if (form != null) {
            address = form.getBillingAddress();
        }
        return address;
    }

    // === Setters/getter ===

    public void setOnEditListener(OnClickListener listener) {
        this.editListener = listener;
    }

    public PaymentProfile getPaymentProfile() {
        return paymentProfile;
    }

    public void setPaymentProfile(PaymentProfile paymentProfile) {
        this.paymentProfile = paymentProfile;
    }

    /**
     * Stores the listener for the next attach and, if the form already exists, passes it on at
     * once; the delete and address-change setters below work the same way.
     */
    public void setOnSaveListener(OnClickListener saveListener) {
        this.saveListener = saveListener;
        if (form != null) {
            form.setOnSaveListener(saveListener);
        }
    }

    public void setOnDeleteListener(OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
        if (form != null) {
            form.setOnDeleteListener(deleteListener);
        }
    }

    public void setAddressChangeListener(OnClickListener addressChangeListener) {
        this.addressChangeListener = addressChangeListener;
        if (form != null) {
            form.setAddressChangeListener(addressChangeListener);
        }
    }

}
