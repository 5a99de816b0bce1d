/*
 * A LinearLayout form for entering or editing a credit-card payment profile: card number, MM/YY
 * expiry, CVV, billing address, and two subscription-payment checkbox rows. Child views are looked
 * up only in onAttachedToWindow, so listeners set before then are parked in fields and applied at
 * attach, and the stored profile is applied again there too. setPaymentProfile fills the title,
 * expiry, card icon, address and subscription rows from a profile. buildPaymentParams turns valid
 * input into request parameters or returns null after flagging the bad field. hasFormChanges,
 * hasSubscriptionChanges, isValidForSave and canSave compare the current input against a profile.
 */
package com.calvitec.calvitec.views.account.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.AddressBookHolder;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.general.Tuple;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfile;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.user.BBXUserAddress;
import com.calvitec.calvitec.models.user.BBXUserAddressBook;
import com.calvitec.calvitec.views.EditTextFormField;

import animation.ThemeColors;

import app.helpers.ChallengeLauncher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import text.TextFormatter;

import app.api.ConfigManager;

/**
 * View fields stay null until onAttachedToWindow runs, and several methods check titleView,
 * addressTitleView or a button for null to skip UI work before attach.
 */
public class SettingsPaymentProfileForm extends LinearLayout {

    public TextView titleView, breakageWarningView;
    public EditTextFormField creditCardField;
    public ImageView cardTypeImageView;
    public EditTextFormField monthYearField, cvvField;
    public RelativeLayout addressDetailView;
    public TextView addressTitleView, billingAddressTitleView;
    public Button cancelButton, saveButton, deleteButton;
    public SettingsPaymentProfilePennyValidation pennyValidation;
    public View subscriptionRequirementContainer, womensSubscriptionCheckbox, mensSubscriptionCheckbox;
    /**
     * Snapshot of each subscription row's checkmark visibility, taken at the end of
     * setPaymentProfile; hasSubscriptionChanges compares the live checkmarks against these values.
     */
    public boolean womensSubscriptionChecked, mensSubscriptionChecked;

    /**
     * Profile being edited, or null for a blank form; it is applied again on attach, and
     * resetForm(false) clears it.
     */
    public PaymentProfile paymentProfile;
    /**
     * Selected billing address whose identifier becomes billing_address_id;
     * updateBillingAddressText may fill it from the shared address book when it is null.
     */
    public BBXUserAddress billingAddress;

    /**
     * Holds a listener only when it was set before the matching button existed; onAttachedToWindow
     * passes it back through the setter.
     */
    public View.OnClickListener deleteListener;
    public View.OnClickListener cancelListener;
    public View.OnClickListener saveListener;
    public View.OnClickListener addressChangeListener;

    /**
     * Does no view lookup, because the child views are found when the form is attached.
     */
    public SettingsPaymentProfileForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        this.titleView = (TextView) this.findViewById(R.id.edit_details_form_title);
        this.breakageWarningView = ((TextView) this.findViewById(R.id.breakage_warning_text));
        this.creditCardField = ((EditTextFormField) this.findViewById(R.id.credit_card_field));
        this.cardTypeImageView = ((ImageView) this.findViewById(R.id.card_type_image_view));
        this.monthYearField = ((EditTextFormField) this.findViewById(R.id.month_year_field));
        this.cvvField = ((EditTextFormField) this.findViewById(R.id.cvv_field));
        this.addressDetailView = ((RelativeLayout) this.findViewById(R.id.address_detail_view));
        this.addressTitleView = (TextView) this.findViewById(R.id.address_title);
        this.billingAddressTitleView = (TextView) this.findViewById(R.id.billing_address_title);
        this.cancelButton = ((Button) this.findViewById(R.id.cancel_button));
        this.saveButton = (Button) this.findViewById(R.id.save_button);
        (this.saveButton).setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));
        this.deleteButton = ((Button) this.findViewById(R.id.delete_button));
        this.pennyValidation = (SettingsPaymentProfilePennyValidation) this.findViewById(R.id.penny_validation);
        BBXConfig config = ConfigManager.getConfig();
        // Penny validation stays visible only when a config exists and requires a credit-card
        // charge validation; a missing config hides it.
        if (config == null || !config.getRequiresCreditCardChargeValidation()) {
            this.pennyValidation.setVisibility(GONE);
        }
        this.breakageWarningView.setVisibility(GONE);
        this.subscriptionRequirementContainer = this.findViewById(R.id.subscription_billing_requirement_container);
        this.womensSubscriptionCheckbox = this.findViewById(R.id.womens_subscription_payment_method_checkbox);
        ((ImageView) this.womensSubscriptionCheckbox.findViewById(R.id.checkmark_image_view)).setImageResource(ChallengeLauncher.isCurrentMen() ? R.drawable.M_checkbox_selected_red_2x : R.drawable.M_checkbox_selected_pink_2x);
        this.mensSubscriptionCheckbox = this.findViewById(R.id.mens_subscription_payment_method_checkbox);
        ((ImageView) this.mensSubscriptionCheckbox.findViewById(R.id.checkmark_image_view)).setImageResource(ChallengeLauncher.isCurrentMen() ? R.drawable.M_checkbox_selected_red_2x : R.drawable.M_checkbox_selected_pink_2x);
        this.titleView.setText(getResources().getString(R.string.new_credit_card).toUpperCase());
        this.billingAddressTitleView.setText(getResources().getString(R.string.billing_address).toUpperCase());
        this.creditCardField.setTitle(getResources().getString(R.string.card_number_capitalized).toUpperCase());
        this.cardTypeImageView.setVisibility(GONE);
        // The title matches the layout parseExpiration reads: month in characters 0-1, a separator
        // at index 2, and year in characters 3-4.
        this.monthYearField.setTitle("MM/YY");
        this.cvvField.setTitle(getResources().getString(R.string.cvv_code_capitalized).toUpperCase());
        this.addressTitleView.setText(getResources().getString(R.string.no_address_set));

        // Chains focus from the card field to the expiry field to the CVV field; the CVV field
        // ends the chain with a Done action.
        this.creditCardField.setNextFocusable(this.monthYearField);
        this.monthYearField.setNextFocusable(this.cvvField);
        this.cvvField.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);

        this.creditCardField.externalTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Adds or removes a space each time the length hits a multiple of 5. Typing
                // "12345" becomes "1234 5", and "1234 56789" becomes "1234 5678 9". Backspacing
                // "1234 5" to "1234 " ends in a space, so the space is dropped and the field reads
                // "1234".
                String current = SettingsPaymentProfileForm.this.creditCardField.getText();
                if (current != null && current.length() > 0 && current.length() % 5 == 0) {
                    //put a space in if it isn't there, for every 4 digits.
                    if (current.charAt(current.length() - 1) == ' ') {
                        SettingsPaymentProfileForm.this.creditCardField.setText(current.substring(0,current.length()-1));
                    } else {
                        SettingsPaymentProfileForm.this.creditCardField.setText(current.substring(0,current.length()-1) + " " + current.substring(current.length()-1));
                    }
                    // setText replaces the whole text, so the caret is moved to the end to let
                    // typing continue after the changed separator.
                    SettingsPaymentProfileForm.this.creditCardField.getEditText().setSelection(SettingsPaymentProfileForm.this.creditCardField.getEditText().getText().toString().length());
                }
                if (current != null && current.length() > 0) {
                    //update the icon for the card type.
                    PaymentProfile.CreditCardType cardType = PaymentProfile.CreditCardType.typeFromNumber(current);
                    if (cardType != PaymentProfile.CreditCardType.UNKNOWN) {
                        SettingsPaymentProfileForm.this.cardTypeImageView.setVisibility(VISIBLE);
                        SettingsPaymentProfileForm.this.cardTypeImageView.setImageResource(cardType.imageResource());
                    } else {
                        SettingsPaymentProfileForm.this.cardTypeImageView.setVisibility(GONE);
                    }
                }
            }
        };

        this.monthYearField.externalTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String current = SettingsPaymentProfileForm.this.monthYearField.getText();
                // Acts only at length 3. Typing "123" becomes "12/3", and backspacing "12/3" to
                // "12/" leaves "12", so the slash goes away together with the first year digit.
                if (current != null && current.length() == 3) {
                    //put a slash in after the month if it isn't there.
                    if (current.charAt(2) == '/') {
                        SettingsPaymentProfileForm.this.monthYearField.setText(current.substring(0,2));
                    } else {
                        SettingsPaymentProfileForm.this.monthYearField.setText(current.substring(0,2) + "/" + current.substring(2));
                    }
                    SettingsPaymentProfileForm.this.monthYearField.getEditText().setSelection(SettingsPaymentProfileForm.this.monthYearField.getEditText().getText().toString().length());

                }

                // A complete "MM/YY" (5 characters) moves focus to the CVV field and puts the
                // caret after any CVV already entered.
                if (SettingsPaymentProfileForm.this.monthYearField.getText() != null && monthYearField.getText().length() == 5) {
                    SettingsPaymentProfileForm.this.cvvField.getFocusForEditText();
                    if (SettingsPaymentProfileForm.this.cvvField.getText() != null && SettingsPaymentProfileForm.this.cvvField.getText().length() > 0) {
                        SettingsPaymentProfileForm.this.cvvField.getEditText().setSelection(SettingsPaymentProfileForm.this.cvvField.getText().length());
                    }

                }
            }
        };

        // Card and CVV fields get a numeric keyboard. The expiry field keeps its default input
        // type, so the slash can still be typed.
        this.creditCardField.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        this.cvvField.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        this.addressDetailView.setClickable(true);

        // Set those listeners that we were supplied
        this.setOnDeleteListener(this.deleteListener);
        this.setOnCancelListener(this.cancelListener);
        this.setOnSaveListener(this.saveListener);
        this.setAddressChangeListener(this.addressChangeListener);

        // Re-applies a profile set before attach, now that the views exist. resetFields is false
        // so typed text is kept, and the third argument is true so the subscription rows are
        // built.
        this.setPaymentProfile(this.paymentProfile, false, true);
    }

    /**
     * Attaches the listener directly once the button exists; before attach it is only stored.
     * After attach the stored field is not updated, so a later attach re-applies the older
     * listener.
     */
    public void setOnDeleteListener(OnClickListener listener) {
        if (this.deleteButton != null) {
            this.deleteButton.setOnClickListener(listener);
        } else {
            deleteListener = listener;
        }
    }

    public void setOnCancelListener(OnClickListener listener) {
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(listener);
        } else {
            cancelListener = listener;
        }
    }

    public void setOnSaveListener(OnClickListener listener) {
        if (this.saveButton != null) {
            this.saveButton.setOnClickListener(listener);
        } else {
            saveListener = listener;
        }
    }

    /**
     * Clicking anywhere on the address detail row fires this listener; the row is made clickable
     * in onAttachedToWindow.
     */
    public void setAddressChangeListener(OnClickListener listener) {
        if (this.addressDetailView != null) {
            this.addressDetailView.setOnClickListener(listener);
        } else {
            this.addressChangeListener = listener;
        }
    }

    /**
     * Must be called after attach, since it uses the field views without null checks. Keeping the
     * profile re-applies it with resetFields true, which refills the expiry from the profile and
     * keeps billingAddress. Not keeping it drops both the address and the profile, but leaves the
     * title and subscription rows as they are.
     */
    public void resetForm(boolean shouldKeepPaymentProfile) {
        this.creditCardField.setText("");
        this.cardTypeImageView.setVisibility(GONE);
        this.monthYearField.setText("");
        this.cvvField.setText("");
        if (shouldKeepPaymentProfile) {
            if (this.paymentProfile != null) {
                this.setPaymentProfile(this.paymentProfile, true, true);
            }
        } else {
            this.billingAddress = null;
            this.paymentProfile = null;
            this.addressTitleView.setText(getResources().getString(R.string.no_address_set));
        }
    }

    /**
     * Expects a row view holding text, checkmark_image_view and overlay_button children, and uses
     * the checkmark's visibility as the checked state. An enabled row starts unchecked and each
     * tap on the overlay toggles it. A disabled row is shown checked with silver text and gets no
     * click listener here. A hidden row is set GONE.
     */
    public final void setupSubscriptionRow(final View checkbox, boolean enabled, boolean hide, String label) {
        TextView textView = (TextView) (checkbox).findViewById(R.id.text);
        textView.setText(label);
        if (hide) {
            checkbox.setVisibility(GONE);
        } else {
            checkbox.setVisibility(VISIBLE);
            if (enabled) {
                checkbox.findViewById(R.id.checkmark_image_view).setVisibility(GONE);
                checkbox.findViewById(R.id.overlay_button).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View checkmark_image_view = checkbox.findViewById(R.id.checkmark_image_view);
                        checkmark_image_view.setVisibility(checkmark_image_view.getVisibility() == GONE ? VISIBLE : GONE);
                    }
                });
            } else {
                checkbox.findViewById(R.id.checkmark_image_view).setVisibility(VISIBLE);
                textView = (TextView) checkbox.findViewById(R.id.text);
                textView.setTextColor(ThemeColors.getSilverColor());
            }
        }
    }

    public HashMap<String, String> buildPaymentParams() {
        // Sanity check our text fields to not be null or empty
        EditTextFormField[] fields = {this.creditCardField, this.monthYearField, this.cvvField};
        // Stops at the first empty field, so only that field shows the required error and the
        // later fields are not checked.
        for (EditTextFormField field : fields) {
            if (field.getText() == null || field.getText().length() == 0) {
                field.showRequiredError();
                return null;
            }
        }

        // Verbose parsing shows the invalid error on the expiry field itself before null is
        // returned.
        Tuple<Integer, Integer> monthYear = parseExpiration(true);
        if (monthYear == null) {
            return null;
        }
        else if (this.billingAddress == null || this.billingAddress.getIdentifier() == null) {
            this.billingAddressTitleView.setTextColor(ThemeColors.getRedColor());
            String title = String.format(this.getResources().getString(R.string.required_item), this.getResources().getString(R.string.billing_address));
            this.billingAddressTitleView.setText(title.toUpperCase());
            // new Handler() binds to the calling thread's Looper, so this method has to be called
            // on a thread that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SettingsPaymentProfileForm.this.billingAddressTitleView.setTextColor(ThemeColors.getDarkGrayColor());
                    SettingsPaymentProfileForm.this.billingAddressTitleView.setText(SettingsPaymentProfileForm.this.getResources().getString(R.string.billing_address).toUpperCase());
                }
            }, 1250);
            return null;
        }

        HashMap<String, String> billingParams = new HashMap<>();
        // Strips the spaces added by the watcher, so "1234 5678 9012 3456" is sent as
        // "1234567890123456". The month is sent without padding and the year has four digits;
        // "05/27" gives cc_exp_month "5" and cc_exp_year "2027".
        billingParams.put("cc_number", this.creditCardField.getText().replace(" ", "").trim());
        billingParams.put("cc_exp_month", String.valueOf(monthYear.x));
        billingParams.put("cc_exp_year", String.valueOf(monthYear.y));
        billingParams.put("cvv", this.cvvField.getText().replace(" ", "").trim());
        billingParams.put("billing_address_id", String.valueOf(this.billingAddress.getIdentifier()));
        return billingParams;
    }


    /**
     * Returns (month, four-digit year), or null when the text is shorter than 5 characters, is
     * non-numeric, or has a month outside 1-12; verbose decides whether the field shows an error.
     * The character at index 2 is never checked. Examples: "05/27" gives (5, 2027), "13/27" gives
     * null, and "ab/27" throws NumberFormatException and gives null.
     */
    public final Tuple<Integer,Integer> parseExpiration(boolean verbose) {
        if (this.monthYearField.getText() != null && this.monthYearField.getText().length() >= 5) {

            int month = 0;
            int year = 0;

            try {
                String monthString = this.monthYearField.getText().substring(0,2).trim();
                String yearString = this.monthYearField.getText().substring(3,5).trim();
                month = Integer.valueOf(monthString);
                year = Integer.valueOf(yearString);
                if (month < 1 || month > 12) {
                    if (verbose) {
                        this.monthYearField.showInvalidError();
                    }
                    return null;
                }
                // Two-digit years are always placed in the 2000s, so "99" becomes 2099.
                year += 2000;
            } catch (NumberFormatException e) {
                // A non-numeric month or year is treated as an invalid expiry.
                e.printStackTrace();
                if (verbose) {
                    this.monthYearField.showInvalidError();
                }
                return null;
            }
            return new Tuple<>(month, year);
        } else {
            if (verbose) {
                this.monthYearField.showInvalidError();
            }
            return null;
        }
    }

    /**
     * An existing profile with no form changes counts as valid without checking any field.
     * Otherwise it needs a non-null billing address (missing one fails with no error shown),
     * non-empty card, expiry and CVV, and a parsable expiry. The address identifier is not checked
     * here, unlike buildPaymentParams.
     */
    public boolean isValidForSave(PaymentProfile paymentProfile) {
        /*
        Returns if it is valid to save this payment profile (hint: will be false if form is not valid)
         */

        if (paymentProfile == null || this.hasFormChanges(paymentProfile)) {
            if (this.billingAddress != null) {
                // Sanity check our text fields to not be null or empty
                EditTextFormField[] fields = {this.creditCardField, this.monthYearField, this.cvvField};
                boolean inputsValid = true;
                for (EditTextFormField field : fields) {
                    if (field.getText() == null || field.getText().length() == 0) {
                        field.showRequiredError();
                        inputsValid = false;
                        break;
                    }
                }
                if (inputsValid) {
                    Tuple<Integer, Integer> monthYear = parseExpiration(true);
                    if (monthYear != null) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when either row's live checkmark differs from the snapshot taken in setPaymentProfile;
     * the list is used only for its size.
     */
    public boolean hasSubscriptionChanges() {
        ArrayList<String> changes = new ArrayList<>();

        if (this.womensSubscriptionChecked != (this.womensSubscriptionCheckbox.findViewById(R.id.checkmark_image_view).getVisibility() == VISIBLE)) {
            changes.add("women");
        }
        if (this.mensSubscriptionChecked != (this.mensSubscriptionCheckbox.findViewById(R.id.checkmark_image_view).getVisibility() == VISIBLE)) {
            changes.add("men");
        }

        return changes.size() > 0;
    }

    /**
     * For a null profile, any chosen address or any typed text counts as a change. For a real
     * profile, a different address id counts. Any card or CVV text counts too, because
     * setPaymentProfile never fills those fields from the profile.
     */
    public boolean hasFormChanges(PaymentProfile paymentProfile) {
        if (paymentProfile == null) {
            return (this.billingAddress != null) ||
                    (this.creditCardField.getText() != null && this.creditCardField.getText().length() > 0) ||
                    (this.monthYearField.getText() != null && this.monthYearField.getText().length() > 0) ||
                    (this.cvvField.getText() != null && this.cvvField.getText().length() > 0);
        }

        if (this.billingAddress != null && this.billingAddress.getIdentifier() != null && !this.billingAddress.getIdentifier().equals(paymentProfile.getBillingAddressId())) {
            return true;
        }

        if (this.creditCardField.getText() != null && this.creditCardField.getText().length() > 0) {
            return true;
        }

        if (this.cvvField.getText() != null && this.cvvField.getText().length() > 0) {
            return true;
        }

        // Expiry counts as a change only when the field is exactly 5 characters and the profile
        // has a date. Calendar.MONTH is zero-based, hence the +1. With a March 2027 profile (3,
        // 2027), "03/27" is no change, "04/27" is a change, and an unparsable "ab/27" is a change;
        // a partial "03/2" is ignored.
        if (this.monthYearField.getText() != null && this.monthYearField.getText().length() == 5 && paymentProfile.getExpirationDate() != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(paymentProfile.getExpirationDate());
            int month = cal.get(Calendar.MONTH) + 1;
            int year = cal.get(Calendar.YEAR);
            Tuple<Integer, Integer> expirations = parseExpiration(false);
            if (expirations == null || month != expirations.x || year != expirations.y) {
                return true;
            }
        }

        return false;
    }

    public BBXUserAddress getBillingAddress() {
        return this.billingAddress;
    }

    /**
     * True only when there is no address lacking an identifier, no form change, and no
     * subscription change, so it returns false as soon as anything is edited.
     */
    public boolean canSave(PaymentProfile paymentProfile) {
        return !(this.billingAddress != null && this.billingAddress.getIdentifier() == null) && !hasFormChanges(paymentProfile) && !hasSubscriptionChanges();
    }

    /**
     * Does nothing before attach. When no address is set it looks in
     * AddressBookHolder.addressBook, first for the profile's billing id and then for the book's
     * default billing id, and stores the match in billingAddress. For example, a blank form with a
     * default billing address in the book picks that address, so hasFormChanges(null) then returns
     * true.
     */
    public final void updateBillingAddressText() {
        if (this.addressTitleView != null) {
            if (this.billingAddress != null) {
                this.addressTitleView.setText(this.billingAddress.prettyPrintAddress(true));
            } else {
                BBXUserAddressBook book = AddressBookHolder.addressBook;
                if (book == null) {
                    this.addressTitleView.setText(getResources().getString(R.string.no_address_set));
                } else {
                    if (this.paymentProfile != null && this.paymentProfile.getBillingAddressId() != null && book.getAddress(this.paymentProfile.getBillingAddressId()) != null) {
                        this.billingAddress = book.getAddress(this.paymentProfile.getBillingAddressId());
                        this.addressTitleView.setText(this.billingAddress.prettyPrintAddress(true));
                    } else if (book.getDefaultBillingId() != null && book.getAddress(book.getDefaultBillingId()) != null) {
                        this.billingAddress = book.getAddress(book.getDefaultBillingId());
                        this.addressTitleView.setText(this.billingAddress.prettyPrintAddress(true));
                    } else {
                        this.addressTitleView.setText(getResources().getString(R.string.no_address_set));
                    }
                }
            }
        }
    }

    /**
     * Passing null does not leave the form empty: the fallback lookup may refill billingAddress
     * from the address book.
     */
    public void setBillingAddress(BBXUserAddress billingAddress) {
        this.billingAddress = billingAddress;
        this.updateBillingAddressText();
    }

    /**
     * Always stores the profile, but view changes are made only when titleView exists, i.e. after
     * attach; onAttachedToWindow calls this again for that reason. The title says edit only when
     * the profile has a payment profile id.
     */
    public void setPaymentProfile(PaymentProfile paymentProfile, boolean resetFields, boolean fullCardNumberReveal) {
        this.paymentProfile = paymentProfile;

        if (this.titleView != null) {
            if (paymentProfile != null && paymentProfile.getPaymentProfileId() != null) {
                this.titleView.setText(getResources().getString(R.string.edit_credit_card).toUpperCase());
            } else {
                this.titleView.setText(getResources().getString(R.string.new_credit_card).toUpperCase());
            }
        }

        if (this.titleView != null && this.paymentProfile != null) {
            this.breakageWarningView.setVisibility(GONE);
            if (paymentProfile.isBroken()) {
                // A broken profile gets a translucent red background and a visible warning. The
                // warning is hidden first on every call, but the background is not reset here.
                this.setBackgroundColor(Color.parseColor("#19F23232"));
                this.breakageWarningView.setVisibility(VISIBLE);
                this.breakageWarningView.setText(getResources().getString(R.string.please_update_card_for_box).toUpperCase());
            }

            this.titleView.setText(getResources().getString(paymentProfile.getPaymentProfileId() == null ? R.string.new_credit_card: R.string.edit_credit_card).toUpperCase());
            if (paymentProfile.getCcLast4() != null) {
                // The saved number appears only as a masked hint with the last four digits; the
                // field text stays empty so hasFormChanges sees no card change.
                this.creditCardField.setHint("**** **** **** " + paymentProfile.getCcLast4());
            }
            if (paymentProfile.getCardType() == PaymentProfile.CreditCardType.UNKNOWN) {
                this.cardTypeImageView.setVisibility(GONE);
            } else {
                this.cardTypeImageView.setVisibility(VISIBLE);
                this.cardTypeImageView.setImageResource(paymentProfile.getCardType().imageResource());
            }

            // Only a saved profile (one with an id) fills the expiry field. For a January 2027
            // date, month 1 is padded to "01" and "2027" is cut to "27", giving "01/27". A year
            // string of 2 characters or fewer gives "00".
            if (paymentProfile.getPaymentProfileId() != null && paymentProfile.getExpirationDate() != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(paymentProfile.getExpirationDate());
                int month = cal.get(Calendar.MONTH) + 1;
                int year = cal.get(Calendar.YEAR);
                String monthShortHandString = (month < 10 ? "0" : "") + String.valueOf(month);
                String stringYear = String.valueOf(year);
                String yearShortHandString = stringYear.length() > 2 ? stringYear.substring(2) : "00";
                this.monthYearField.setText(monthShortHandString + "/" + yearShortHandString);
            }
            // Clears typed card and CVV text; the expiry filled above is kept.
            if (resetFields) {
                this.creditCardField.setText("");
                this.cvvField.setText("");
            }

            // Shows the current address or, if none, resolves one from the address book using this
            // profile's billing id.
            this.updateBillingAddressText();
        }

        // The third argument only gates building the subscription rows, the delete button and the
        // requirement note, and onAttachedToWindow always passes true.
        if (fullCardNumberReveal) {
            BBXUser user = UserSession.getUser();
            boolean isSubscriptionPaymentMethod = false;
            // When the user actively subscribes to both verticals, each row label names its
            // vertical; otherwise both rows share one generic label.
            boolean isMultiVertical = user != null && user.isActiveMenSubscriber() && user.isActiveWomenSubscriber();
            // Without a profile or a rebillable id list, neither row counts as already paid, so
            // both rows stay toggleable.
            boolean shouldHideMultiSubscriptionOptions = paymentProfile == null || paymentProfile.getRebillableSubscriptionIds() == null;

            if (this.womensSubscriptionCheckbox != null) {
                // The int is boxed so contains compares it against the list's Integer elements. A
                // list containing 1 makes this row checked and locked. The row is hidden unless
                // the user is an active rebillable women's subscriber.
                boolean alreadyPaidForThisSubscription = !shouldHideMultiSubscriptionOptions && this.paymentProfile.getRebillableSubscriptionIds().contains((Integer)1);
                setupSubscriptionRow(this.womensSubscriptionCheckbox, !alreadyPaidForThisSubscription, user == null || !user.isActiveRebillableSubscriberWomens(), !isMultiVertical ? getResources().getString(R.string.use_as_subscription_payment_method) : String.format(getResources().getString(R.string.use_as_vertical_subscription_payment_method), TextFormatter.capitalize(getResources().getString(R.string.women_string))));
                isSubscriptionPaymentMethod = isSubscriptionPaymentMethod || alreadyPaidForThisSubscription;
            }

            if (this.mensSubscriptionCheckbox != null) {
                // The same rules as the row above, keyed on id 2 and on the user being an active
                // rebillable men's subscriber.
                boolean alreadyPaidForThisSubscription = !shouldHideMultiSubscriptionOptions && this.paymentProfile.getRebillableSubscriptionIds().contains((Integer)2);
                setupSubscriptionRow(this.mensSubscriptionCheckbox, !alreadyPaidForThisSubscription, user == null || !user.isActiveRebillableSubscriberMens(), !isMultiVertical ? getResources().getString(R.string.use_as_subscription_payment_method) : String.format(getResources().getString(R.string.use_as_vertical_subscription_payment_method), TextFormatter.capitalize(getResources().getString(R.string.men_string))));
                isSubscriptionPaymentMethod = isSubscriptionPaymentMethod || alreadyPaidForThisSubscription;
            }

            // Delete is hidden for a profile that pays a subscription and for a blank or unsaved
            // profile; this method never shows it again.
            if ((isSubscriptionPaymentMethod || this.paymentProfile == null || this.paymentProfile.getPaymentProfileId() == null) && this.deleteButton != null) {
                this.deleteButton.setVisibility(GONE);
            }

            // The subscription billing requirement note is shown only when this profile already
            // pays at least one subscription.
            if (this.subscriptionRequirementContainer != null) {
                this.subscriptionRequirementContainer.setVisibility(isSubscriptionPaymentMethod ? View.VISIBLE : View.GONE);
            }

            if (this.womensSubscriptionCheckbox != null) {
                // The snapshot is taken after the rows are built, so hasSubscriptionChanges
                // reports false until the user taps a row.
                this.womensSubscriptionChecked = this.womensSubscriptionCheckbox.findViewById(R.id.checkmark_image_view).getVisibility() == VISIBLE;
                this.mensSubscriptionChecked = this.mensSubscriptionCheckbox.findViewById(R.id.checkmark_image_view).getVisibility() == VISIBLE;
            }
        }
    }
}
