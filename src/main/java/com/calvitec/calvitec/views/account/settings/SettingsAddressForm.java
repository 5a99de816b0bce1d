/*
 * Form for creating or editing an address and choosing which defaults it becomes: shop shipping
 * and billing, plus women's and men's subscription shipping and billing. A checkbox counts as
 * checked when its checkmark image is visible. setAddress binds each checkbox and records these
 * states as a baseline. getSelectionChanges later reports the checkboxes that differ from that
 * baseline as (address type, vertical) pairs. The views and a region-specific address sheet are
 * set up in onAttachedToWindow, which ends by calling setAddress so that an address given earlier
 * is applied then.
 */
package com.calvitec.calvitec.views.account.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.AddressBookHolder;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.general.Tuple;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.user.BBXUserAddress;
import com.calvitec.calvitec.models.user.BBXUserAddressBook;

import animation.ThemeColors;

import app.helpers.ChallengeLauncher;

import java.util.ArrayList;

/**
 * Control for adding/editing user addresses.
 */

public class SettingsAddressForm extends LinearLayout {

    public TextView titleText;

    public LinearLayout addressSheetContainer;
    public SettingsAddressSheet addressSheet;

    public Button cancelButton;
    public Button saveButton;
    public Button deleteButton;


    public View shopShippingCheckbox;
    public View shopBillingCheckbox;
    public View womensShippingCheckbox;
    public View womensBillingCheckbox;
    public View mensShippingCheckbox;
    public View mensBillingCheckbox;

    public View addressRequirementContainer;

    /**
     * Baseline checked states, taken at the end of setAddress; getSelectionChanges compares the
     * current checkmarks against these.
     */
    public boolean shopShippingChecked = false;
    public boolean shopBillingChecked = false;
    public boolean womensShippingChecked = false;
    public boolean womensBillingChecked = false;
    public boolean mensShippingChecked = false;
    public boolean mensBillingChecked = false;

    public OnClickListener cancelListener;
    public OnClickListener deleteListener;
    public OnClickListener saveListener;

    /**
     * Address being edited; null, or an address with a null identifier, is treated as a new
     * address.
     */
    public BBXUserAddress address;

    public SettingsAddressForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An active checkbox is a toggle that starts unchecked; tapping its overlay flips the
     * checkmark's visibility. An inactive one is locked as checked: checkmark shown, tap handler
     * removed, label silver. isGone hides the checkbox and skips both cases.
     */
    public final void bindCheckbox(final View checkbox, boolean isActive, boolean isGone, String label) {
        ((TextView)checkbox.findViewById(R.id.text)).setText(label);

        if(isGone) {
            checkbox.setVisibility(View.GONE);
        } else {
            checkbox.setVisibility(View.VISIBLE);
            if(isActive) {
                checkbox.findViewById(R.id.checkmark_image_view).setVisibility(View.GONE);
                checkbox.findViewById(R.id.overlay_button).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View checkbox_image = checkbox.findViewById(R.id.checkmark_image_view);
                        checkbox_image.setVisibility((checkbox_image.getVisibility()==View.GONE)?View.VISIBLE:View.GONE);
                    }
                });
            } else {
                checkbox.findViewById(R.id.checkmark_image_view).setVisibility(View.VISIBLE);
                checkbox.findViewById(R.id.overlay_button).setOnClickListener(null);
                ((TextView)checkbox.findViewById(R.id.text)).setTextColor(ThemeColors.getSilverColor());
            }
        }

    }

    /**
     * Returns one entry per checkbox whose current checkmark state differs from the baseline, in a
     * fixed order: shop shipping, shop billing, women's shipping and billing, then men's shipping
     * and billing. Example: on a new address the user ticks men's billing, so the baseline false
     * differs from the visible checkmark and (SUB_BILLING, "men") is added. Ticking and then
     * unticking yields nothing. The checkboxes must already have been found by onAttachedToWindow.
     */
    public ArrayList<Tuple<AddressBookHolder.AddressType, String>> getSelectionChanges() {
        ArrayList<Tuple<AddressBookHolder.AddressType, String>> selectionChanges = new ArrayList<>();

        if(shopShippingChecked!=(shopShippingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility()==View.VISIBLE)) {
            selectionChanges.add(new Tuple<AddressBookHolder.AddressType, String>(AddressBookHolder.AddressType.SHOP_SHIPPING, "women")); //vertical doesn't apply here
        }
        if(shopBillingChecked!=(shopBillingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility()==View.VISIBLE)) {
            selectionChanges.add(new Tuple<AddressBookHolder.AddressType, String>(AddressBookHolder.AddressType.SHOP_BILLING, "women")); //vertical doesn't apply here
        }

        if(womensShippingChecked!=(womensShippingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility()==View.VISIBLE)) {
            selectionChanges.add(new Tuple<AddressBookHolder.AddressType, String>(AddressBookHolder.AddressType.SUB_SHIPPING, "women"));
        }

        if(womensBillingChecked!=(womensBillingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility()==View.VISIBLE)) {
            selectionChanges.add(new Tuple<AddressBookHolder.AddressType, String>(AddressBookHolder.AddressType.SUB_BILLING, "women"));
        }

        if(mensShippingChecked!=(mensShippingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility()==View.VISIBLE)) {
            selectionChanges.add(new Tuple<AddressBookHolder.AddressType, String>(AddressBookHolder.AddressType.SUB_SHIPPING, "men"));
        }

        if(mensBillingChecked!=(mensBillingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility()==View.VISIBLE)) {
            selectionChanges.add(new Tuple<AddressBookHolder.AddressType, String>(AddressBookHolder.AddressType.SUB_BILLING, "men"));
        }

        return selectionChanges;
    }

    /**
     * Stores the address. Only when the views exist does it bind the title, checkboxes, delete
     * button and requirement note, and record the baseline. Called before attachment, it only
     * stores the address and fills the sheet if one exists.
     */
    public void setAddress(BBXUserAddress address) {
        this.address = address;

        if(titleText!=null) {

            if(address==null || address.getIdentifier() == null) {
                titleText.setText(getResources().getString(R.string.new_address).toUpperCase());
            } else {
                titleText.setText(getResources().getString(R.string.edit_address).toUpperCase());
            }

            BBXUserAddressBook addressBook = AddressBookHolder.addressBook;
            // A missing address book is handled like a new address, so the identifier comparisons
            // below are short-circuited in that case.
            boolean isNew = (address == null || address.getIdentifier() == null || addressBook == null);

            // A checkbox is active (toggleable, unchecked) unless the address is already the
            // default for that slot, in which case it shows locked and checked. Example: editing
            // address X while the book's default shipping id equals X locks the shop-shipping box
            // as checked.
            bindCheckbox(shopShippingCheckbox, isNew || !address.getIdentifier().equals(addressBook.getDefaultShippingId()), false, getResources().getString(R.string.use_as_default_shop_shipping_address));
            bindCheckbox(shopBillingCheckbox, isNew || !address.getIdentifier().equals(addressBook.getDefaultBillingId()), false, getResources().getString(R.string.use_as_default_shop_billing_address));

            BBXUser user = UserSession.getUser();
            if(user != null) {
                // With both verticals active, the labels name the vertical through the format
                // string; otherwise the generic label is used.
                boolean can_combine = user.isActiveMenSubscriber() && user.isActiveWomenSubscriber();

                // Subscription shipping boxes are hidden when the user is not an active subscriber
                // of that vertical. Billing boxes are hidden unless the user has an active
                // rebillable subscription there.
                bindCheckbox(womensShippingCheckbox, isNew || !addressBook.isDefaultSubscriptionShipping(address.getIdentifier(), "women"), !user.isActiveWomenSubscriber(),
                        can_combine?String.format(getResources().getString(R.string.use_as_vertical_subscription_shipping_address), getResources().getString(R.string.women_string)):getResources().getString(R.string.use_as_subscription_shipping_address));
                bindCheckbox(womensBillingCheckbox, isNew || !addressBook.isDefaultSubscriptionBilling(address.getIdentifier(), "women"), !user.isActiveRebillableSubscriberWomens(),
                        can_combine?String.format(getResources().getString(R.string.use_as_vertical_subscription_billing_address), getResources().getString(R.string.women_string)):getResources().getString(R.string.use_as_subscription_billing_address));

                bindCheckbox(mensShippingCheckbox, isNew || !addressBook.isDefaultSubscriptionShipping(address.getIdentifier(), "men"), !user.isActiveMenSubscriber(),
                        can_combine?String.format(getResources().getString(R.string.use_as_vertical_subscription_shipping_address), getResources().getString(R.string.men_string)):getResources().getString(R.string.use_as_subscription_shipping_address));
                bindCheckbox(mensBillingCheckbox, isNew || !addressBook.isDefaultSubscriptionBilling(address.getIdentifier(), "men"), !user.isActiveRebillableSubscriberMens(),
                        can_combine?String.format(getResources().getString(R.string.use_as_vertical_subscription_billing_address), getResources().getString(R.string.men_string)):getResources().getString(R.string.use_as_subscription_billing_address));
            } else {
                // Without a session user, all four subscription boxes are hidden and not rebound.
                womensShippingCheckbox.setVisibility(View.GONE);
                womensBillingCheckbox.setVisibility(View.GONE);
                mensShippingCheckbox.setVisibility(View.GONE);
                mensBillingCheckbox.setVisibility(View.GONE);
            }

        }

        if(titleText!=null) {
            // Any visible checkmark means the existing address is already a default somewhere;
            // delete is then hidden and the requirement note shown. Delete also stays hidden for a
            // new address.
            boolean has_checked = (shopShippingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility()==View.VISIBLE) ||
                                  (shopBillingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility()==View.VISIBLE) ||
                                  (womensShippingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility()==View.VISIBLE) ||
                                  (womensBillingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility()==View.VISIBLE) ||
                                  (mensShippingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility()==View.VISIBLE) ||
                                  (mensBillingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility()==View.VISIBLE);

            deleteButton.setVisibility(((has_checked || this.address == null || this.address.getIdentifier() == null))?View.GONE:View.VISIBLE);
            addressRequirementContainer.setVisibility((has_checked&&this.address!=null&&this.address.getIdentifier()!=null)?View.VISIBLE:View.GONE);
        }

        if(addressSheet!=null) {
            // The sheet receives the stored address, which may be null for a new address.
            addressSheet.populateFields(this.address);
        }

        // The baseline is recorded after binding, so that later toggles by the user show up as
        // differences in getSelectionChanges.
        if(shopShippingCheckbox!=null) {
            shopShippingChecked = (shopShippingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility() == View.VISIBLE);
            shopBillingChecked = (shopBillingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility() == View.VISIBLE);
            womensShippingChecked = (womensShippingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility() == View.VISIBLE);
            womensBillingChecked = (womensBillingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility() == View.VISIBLE);
            mensShippingChecked = (mensShippingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility() == View.VISIBLE);
            mensBillingChecked = (mensBillingCheckbox.findViewById(R.id.checkmark_image_view).getVisibility() == View.VISIBLE);
        }

    }

    /**
     * Looks up the buttons and checkboxes and sets the checkmark drawables: shop ones by current
     * vertical, men's always b_check, women's left as laid out. It then adds an address sheet,
     * hides delete, applies the stored listeners and finally calls setAddress.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        titleText = (TextView)findViewById(R.id.edit_details_form_title);


        addressSheetContainer = (LinearLayout) findViewById(R.id.address_sheet_container);

        cancelButton = (Button) findViewById(R.id.cancel_button);
        saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));
        deleteButton = (Button) findViewById(R.id.delete_button);

        addressRequirementContainer = findViewById(R.id.address_requirement_container);

        shopShippingCheckbox = findViewById(R.id.shop_default_shipping_checkbox);
        ((ImageView)shopShippingCheckbox.findViewById(R.id.checkmark_image_view)).setImageResource(ChallengeLauncher.isCurrentMen()?R.drawable.b_check:R.drawable.d_check);
        shopBillingCheckbox = findViewById(R.id.shop_default_billing_checkbox);
        ((ImageView)shopBillingCheckbox.findViewById(R.id.checkmark_image_view)).setImageResource(ChallengeLauncher.isCurrentMen()?R.drawable.b_check:R.drawable.d_check);
        womensShippingCheckbox = findViewById(R.id.womens_subscription_shipping_checkbox);
        womensBillingCheckbox = findViewById(R.id.womens_subscription_billing_checkbox);
        mensShippingCheckbox = findViewById(R.id.mens_subscription_shipping_checkbox);
        ((ImageView)mensShippingCheckbox.findViewById(R.id.checkmark_image_view)).setImageResource(R.drawable.b_check);
        mensBillingCheckbox = findViewById(R.id.mens_subscription_billing_checkbox);
        ((ImageView)mensBillingCheckbox.findViewById(R.id.checkmark_image_view)).setImageResource(R.drawable.b_check);

        // The sheet layout is chosen by region: Spain, UK, or the default. The null check means
        // reattaching does not add a second sheet.
        if(addressSheet==null) {
            if(Region.isSpain()) {
                addressSheet = (SettingsAddressSheet) inflate(getContext(), R.layout.view_address_sheet_es, null);
                addressSheetContainer.addView(addressSheet);
            } else if (Region.isUk()) {
                addressSheet = (SettingsAddressSheet) inflate(getContext(), R.layout.view_address_sheet_uk, null);
                addressSheetContainer.addView(addressSheet);
            } else {
                addressSheet = (SettingsAddressSheet) inflate(getContext(), R.layout.view_address_sheet, null);
                addressSheetContainer.addView(addressSheet);
            }
        }

        // Delete starts hidden; setAddress shows it only for an existing address with no checkbox
        // checked.
        deleteButton.setVisibility(View.GONE);

        setOnDeleteListener(deleteListener);
        setOnCancelListener(cancelListener);
        setOnSaveListener(saveListener);

        setAddress(address);
    }

    /**
     * Each setter stores the listener and attaches it only if the button has already been found.
     */
    public void setOnCancelListener(OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        if(cancelButton != null) {
            cancelButton.setOnClickListener(cancelListener);
        }
    }
    public void setOnDeleteListener(OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
        if(deleteButton!=null) {
            deleteButton.setOnClickListener(deleteListener);
        }
    }
    public void setOnSaveListener(OnClickListener saveListener) {
        this.saveListener = saveListener;
        if(saveButton!=null) {
            saveButton.setOnClickListener(saveListener);
        }
    }
}
