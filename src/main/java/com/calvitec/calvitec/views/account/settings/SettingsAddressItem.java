/*
 * Shows one saved address as a settings row, marks which default shop and subscription shipping or
 * billing roles it holds, and swaps the row for an edit form when the edit button is tapped.
 * Callers set the address, flags and listeners through the public setters, which mostly just store
 * values. onAttachedToWindow applies them: it finds the child views, creates the form, wires the
 * listeners and works out the highlights from AddressBookHolder.addressBook and
 * UserSession.getUser(). Setters called after attach update the views at once where they can, but
 * a new address only shows after the next attach.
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
import com.calvitec.calvitec.controllers.AddressBookHolder;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.user.BBXUserAddress;
import com.calvitec.calvitec.models.user.BBXUserAddressBook;

import app.helpers.ChallengeLauncher;

import animation.ThemeColors;

public class SettingsAddressItem extends LinearLayout {

    public RelativeLayout addressDetailView;
    public TextView addressTitle;
    public View highlightsContainer;
    public TextView shopShippingHighlight;
    public TextView shopBillingHighlight;
    public TextView womensShippingHighlight;
    public TextView womensBillingHighlight;
    public TextView mensShippingHighlight;
    public TextView mensBillingHighlight;
    public ImageView selectedTick;
    public View editButton;

    /**
     * Inflated on the first attach and kept afterwards; it is a child of this layout only while
     * editing, added by the edit button and removed by the cancel listener.
     */
    public SettingsAddressForm form;

    /**
     * Listeners are kept here so they can be handed to the form even if the setters run before the
     * form exists.
     */
    public OnClickListener saveListener;
    public OnClickListener editListener;
    public OnClickListener deleteListener;

    /**
     * Defaults that onAttachedToWindow reapplies through setIsEditable and setSelected once the
     * views are found.
     */
    public boolean editable = true;
    public BBXUserAddress address;
    public boolean selected = false;

    public SettingsAddressItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BBXUserAddress getAddress() {
        return address;
    }

    @Override
    public void onAttachedToWindow() {
        // Child lookups happen here rather than in the constructor, so every view field is null
        // until the first attach; that is why the setters check for null.
        super.onAttachedToWindow();

        // Address
        addressDetailView = (RelativeLayout) findViewById(R.id.address_detail_view);
        editButton = findViewById(R.id.edit_button);
        addressTitle = (TextView) findViewById(R.id.address_title);

        // Default Address Highlights
        highlightsContainer = findViewById(R.id.address_highlights_container);
        shopShippingHighlight = (TextView) findViewById(R.id.shop_default_shipping_highlight);
        // Only the two shop highlights take the accent colour; the subscription highlights keep
        // their layout colours.
        shopShippingHighlight.setTextColor(ThemeColors.getAccentColor());
        shopBillingHighlight = (TextView) findViewById(R.id.shop_default_billing_highlight);
        shopBillingHighlight.setTextColor(ThemeColors.getAccentColor());
        womensShippingHighlight = (TextView) findViewById(R.id.womens_shipping_highlight);
        womensBillingHighlight = (TextView) findViewById(R.id.womens_billing_highlight);
        mensShippingHighlight = (TextView) findViewById(R.id.mens_shipping_highlight);
        mensBillingHighlight = (TextView) findViewById(R.id.mens_billing_highlight);

        // Tick shown when this address is selected
        selectedTick = (ImageView) findViewById(R.id.selected_tick);
        // The same isCurrentMen test picks the selected border in setSelected: teal when true,
        // orange or creamsicle otherwise.
        selectedTick.setImageResource(ChallengeLauncher.isCurrentMen() ? R.drawable.ic_tick_teal : R.drawable.ic_tick_orange);

        // Create the form once; a form still open from an earlier attach stays the one shown,
        // cancelled and saved
        if (form == null)
            form = (SettingsAddressForm) LinearLayout.inflate(getContext(), R.layout.view_account_settings_address_form, null);
        // Cancel shows the detail view again and takes the form out of the layout, which reverses
        // what the edit button does.
        form.setOnCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDetailView.setVisibility(VISIBLE);
                removeView(form);
            }
        });
        // These may still be null here; setOnDeleteListener and setOnSaveListener pass any later
        // listener on to the form.
        form.setOnDeleteListener(deleteListener);
        form.setOnSaveListener(saveListener);

        // Swap over to the form
        editButton.setClickable(true);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                addView(form);
                addressDetailView.setVisibility(GONE);

                // Notify the edit listener after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editListener.onClick(editButton);
                    }
                }, 550);
            }
        });

        // The address book is read only at attach time, so changes to the default ids show only
        // when the row is attached again.
        BBXUserAddressBook addressBook = AddressBookHolder.addressBook;

        // Set up the highlights
        if (highlightsContainer != null)
            highlightsContainer.setVisibility(VISIBLE);

        // If the container, the address, its identifier or the address book is missing, all six
        // highlights are hidden and addressTitle keeps whatever text it already had.
        if (highlightsContainer == null || address == null || address.getIdentifier() == null || addressBook == null) {
            shopShippingHighlight.setVisibility(GONE);
            shopBillingHighlight.setVisibility(GONE);
            womensShippingHighlight.setVisibility(GONE);
            womensBillingHighlight.setVisibility(GONE);
            mensShippingHighlight.setVisibility(GONE);
            mensBillingHighlight.setVisibility(GONE);
        } else {
            addressTitle.setText(address.prettyPrintAddress(true));

            // Shop Highlights
            shopShippingHighlight.setVisibility(address.getIdentifier().equals(addressBook.getDefaultShippingId()) ? VISIBLE : GONE);
            shopShippingHighlight.setText(getResources().getString(R.string.shop_shipping).toUpperCase());
            shopBillingHighlight.setVisibility(address.getIdentifier().equals(addressBook.getDefaultBillingId()) ? VISIBLE : GONE);
            shopBillingHighlight.setText(getResources().getString(R.string.shop_billing).toUpperCase());

            BBXUser user = UserSession.getUser();
            if (user != null) {
                // When both subscriptions are active, each label names its side. For example, with
                // women and men both active, the women shipping label is vertical_sub_shipping
                // formatted with women_string. With only women active, it is the plain
                // sub_shipping text.
                boolean multipleSubscriptions = user.isActiveMenSubscriber() && user.isActiveWomenSubscriber();

                // Subscription Highlights
                if (user.isActiveWomenSubscriber()) {
                    String womenSuffix = getResources().getString(R.string.women_string);

                    womensShippingHighlight.setVisibility(addressBook.isDefaultSubscriptionShipping(address.getIdentifier(), "women") ? VISIBLE : GONE);
                    womensShippingHighlight.setText((multipleSubscriptions ? String.format(getResources().getString(R.string.vertical_sub_shipping), womenSuffix) : getResources().getString(R.string.sub_shipping)).toUpperCase());
                    womensBillingHighlight.setVisibility(addressBook.isDefaultSubscriptionBilling(address.getIdentifier(), "women") ? VISIBLE : GONE);
                    womensBillingHighlight.setText((multipleSubscriptions ? String.format(getResources().getString(R.string.vertical_sub_billing), womenSuffix) : getResources().getString(R.string.sub_billing)).toUpperCase());

                } else {
                    womensShippingHighlight.setVisibility(GONE);
                    womensBillingHighlight.setVisibility(GONE);
                }

                if (user.isActiveMenSubscriber()) {
                    String menSuffix = getResources().getString(R.string.men_string);

                    mensShippingHighlight.setVisibility(addressBook.isDefaultSubscriptionShipping(address.getIdentifier(), "men") ? VISIBLE : GONE);
                    mensShippingHighlight.setText((multipleSubscriptions ? String.format(getResources().getString(R.string.vertical_sub_shipping), menSuffix) : getResources().getString(R.string.sub_shipping)).toUpperCase());
                    mensBillingHighlight.setVisibility(addressBook.isDefaultSubscriptionBilling(address.getIdentifier(), "men") ? VISIBLE : GONE);
                    mensBillingHighlight.setText((multipleSubscriptions ? String.format(getResources().getString(R.string.vertical_sub_billing), menSuffix) : getResources().getString(R.string.sub_billing)).toUpperCase());

                } else {
                    mensShippingHighlight.setVisibility(GONE);
                    mensBillingHighlight.setVisibility(GONE);
                }

            } else {
                // Without a signed-in user, only the shop highlights can remain visible.
                womensShippingHighlight.setVisibility(GONE);
                womensBillingHighlight.setVisibility(GONE);
                mensShippingHighlight.setVisibility(GONE);
                mensBillingHighlight.setVisibility(GONE);
            }
        }

        // If none of the highlights are shown, hide the whole layout
        if (highlightsContainer != null) {
            boolean containsHighlights = shopShippingHighlight.getVisibility() == VISIBLE || shopBillingHighlight.getVisibility() == VISIBLE
                    || womensShippingHighlight.getVisibility() == VISIBLE || womensBillingHighlight.getVisibility() == VISIBLE
                    || mensShippingHighlight.getVisibility() == VISIBLE || mensBillingHighlight.getVisibility() == VISIBLE;
            highlightsContainer.setVisibility(containsHighlights ? VISIBLE : GONE);
        }

        // Set the contents of the form
        if (form != null)
            form.setAddress(address);

        // Styling and extra info
        setIsEditable(editable);
        setSelected(selected);
    }

    /**
     * Only stores the value; nothing is redrawn until onAttachedToWindow runs.
     */
    public void setAddress(BBXUserAddress address) {
        this.address = address;
    }

    public void setIsEditable(boolean editable) {
        this.editable = editable;
        if (editButton != null)
            editButton.setVisibility(editable ? VISIBLE : GONE);
    }

    /**
     * Also forwards to the form if it already exists, so the form always holds the latest delete
     * listener.
     */
    public void setOnDeleteListener(OnClickListener onClickListener) {
        this.deleteListener = onClickListener;
        if (form != null)
            form.setOnDeleteListener(onClickListener);
    }

    public void setOnEditListener(OnClickListener onClickListener) {
        this.editListener = onClickListener;
    }

    public void setOnSaveListener(OnClickListener onClickListener) {
        this.saveListener = onClickListener;
        if (form != null)
            form.setOnSaveListener(onClickListener);
    }

    /**
     * Overrides View.setSelected without calling super, so only the stored flag, the border and
     * the tick change.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;

        // Before attach the views are null, so only the flag is kept; onAttachedToWindow calls
        // this again to apply it.
        if (addressDetailView != null) {
            addressDetailView.setBackgroundResource(selected ? (ChallengeLauncher.isCurrentMen() ? R.drawable.background_white_teal_border_selector : R.drawable.background_white_creamsicle_border_selector) : R.drawable.background_white_grey_divider_border);
            selectedTick.setVisibility(this.selected ? VISIBLE : GONE);
        }
    }
}
