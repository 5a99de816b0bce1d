/*
 * Lets the user pick the billing address for paymentForm, either from the saved addresses in the
 * shared AddressBookHolder book or by filling in a region-specific address sheet. The caller sets
 * paymentForm and sheetType, and may set selectedAddress, before the view is built. onCreateView
 * builds or reuses the sheet, adds one non-editable row per saved address with an
 * AddressItemClickListener, and wires the save and close buttons. A tapped row or a successfully
 * built address goes to setBillingAddress, and the modal is then hidden by its tag. The view
 * slides up on entry and back down in animateOut.
 */
package app.modal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.AddressBookHolder;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.models.user.BBXUserAddress;
import com.calvitec.calvitec.models.user.BBXUserAddressBook;
import com.calvitec.calvitec.views.BBXButton;
import com.calvitec.calvitec.views.BBXTextView;
import com.calvitec.calvitec.views.account.settings.SettingsAddressItem;
import com.calvitec.calvitec.views.account.settings.SettingsAddressSheet;
import com.calvitec.calvitec.views.account.settings.SettingsPaymentProfileForm;

import animation.AnimationHelper;
import animation.ThemeColors;
import app.ui.ActionFragment;

import java.util.ArrayList;

public class AddressSelectionFragment extends ActionFragment {
    public LinearLayout existingSection;
    public BBXTextView existingTitle;
    public LinearLayout existingContainer;
    public BBXTextView editTitle;
    public LinearLayout sheetContainer;
    public SettingsAddressSheet addressSheet;
    public SettingsPaymentProfileForm paymentForm;
    public SettingsAddressSheet.AddressType sheetType;
    public BBXButton saveButton;
    public BBXUserAddressBook addressBook;
    public BBXUserAddress selectedAddress;
    public View contentView;
    /**
     * Rows built for the current address book, in book order; AddressItemClickListener walks this
     * list to clear other selections. It is not assigned when the book has no addresses.
     */
    public ArrayList<SettingsAddressItem> addressItems;

    @Override
    public void animateOut(Runnable onAnimationsFinish) {
        // Slides the content down by the main container's height over 300 ms, then runs
        // onAnimationsFinish.
        AnimationHelper.translate(this.contentView, Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(getNavigationActivity().mainContainer.getHeight()), 300, onAnimationsFinish);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_address_selection, container, false);
        this.contentView = v;
        this.existingSection = (LinearLayout) v.findViewById(R.id.existing_addresses_section);
        this.existingTitle = (BBXTextView) v.findViewById(R.id.existing_addresses_title);
        this.existingContainer = (LinearLayout) v.findViewById(R.id.existing_addresses_container);
        this.editTitle = (BBXTextView) v.findViewById(R.id.edit_details_form_title);
        this.sheetContainer = (LinearLayout) v.findViewById(R.id.address_sheet_container);
        this.saveButton = (BBXButton) v.findViewById(R.id.save_button);
        this.saveButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));
        // A sheet already held in the field is reused with its contents. Only the first build
        // picks a layout by region, and Spain and the UK each get their own.
        if (this.addressSheet == null) {
            if (Region.isSpain()) {
                this.addressSheet = (SettingsAddressSheet) View.inflate(getContext(), R.layout.view_address_sheet_es, null);
                this.sheetContainer.addView(this.addressSheet);
            } else if (Region.isUk()) {
                this.addressSheet = (SettingsAddressSheet) View.inflate(getContext(), R.layout.view_address_sheet_uk, null);
                this.sheetContainer.addView(this.addressSheet);
            } else {
                this.addressSheet = (SettingsAddressSheet) View.inflate(getContext(), R.layout.view_address_sheet, null);
                this.sheetContainer.addView(this.addressSheet);
            }
            // The type is applied only when the sheet is first built; a reused sheet keeps the
            // type it was given then.
            this.addressSheet.setType(this.sheetType);
        } else {
            // An Android view can have only one parent, so the reused sheet is detached from its
            // old container before it is added here.
            if (this.addressSheet.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.addressSheet.getParent()).removeView(this.addressSheet);
            }
            this.sheetContainer.addView(this.addressSheet);
        }
        this.editTitle.setText(getStringSafe(R.string.new_address).toUpperCase());
        this.addressBook = AddressBookHolder.addressBook;
        // No book, a null list or an empty list hides the whole existing-addresses section (8 is
        // View.GONE).
        if (this.addressBook == null || this.addressBook.getAddresses() == null || this.addressBook.getAddresses().size() <= 0) {
            this.existingSection.setVisibility(8);
        } else {
            this.existingTitle.setText(getStringSafe(R.string.existing_billing_address).toUpperCase());
            // A fresh list and an emptied container keep rows from piling up when the view is
            // created again.
            this.addressItems = new ArrayList<>();
            this.existingContainer.removeAllViews();
            if (!(this.addressBook == null || this.addressBook.getAddresses() == null)) {
                for (final BBXUserAddress address : this.addressBook.getAddresses()) {
                    final SettingsAddressItem addressItem = (SettingsAddressItem) LinearLayout.inflate(this.existingContainer.getContext(), R.layout.view_address_detail_item_view, null);
                    this.addressItems.add(addressItem);
                    addressItem.setAddress(address);
                    // Full width (-1, MATCH_PARENT) and wrapped height (-2, WRAP_CONTENT).
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    addressItem.setIsEditable(false);
                    // The top margin is half of 16 dp, cast to int before halving: density 2.0
                    // gives 32 px, so 16 px; density 2.625 gives 42 px, so 21 px.
                    layoutParams.setMargins(0, ((int) (16.0f * getResources().getDisplayMetrics().density)) / 2, 0, 0);
                    addressItem.setLayoutParams(layoutParams);
                    this.existingContainer.addView(addressItem);
                    // Preselects the row whose identifier equals the selected address's
                    // identifier; nothing is preselected when selectedAddress or its identifier is
                    // null.
                    if (!(this.selectedAddress == null || this.selectedAddress.getIdentifier() == null || !this.selectedAddress.getIdentifier().equals(address.getIdentifier()))) {
                        addressItem.setSelected(true);
                    }
                    addressItem.setClickable(true);
                    addressItem.setOnClickListener(new AddressItemClickListener(this, addressItem, address));
                }
            }
        }
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result from buildAddress leaves the billing address unchanged and the
                // modal open.
                BBXUserAddress userAddress = AddressSelectionFragment.this.addressSheet.buildAddress(true);
                if (userAddress != null) {
                    AddressSelectionFragment.this.paymentForm.setBillingAddress(userAddress);
                    AddressSelectionFragment.this.getNavigationActivity().hideModal("modal.address.selection");
                }
            }
        });
        // The close button hides the modal without touching the billing address.
        v.findViewById(R.id.x_button).setClickable(true);
        v.findViewById(R.id.x_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressSelectionFragment.this.getNavigationActivity().hideModal("modal.address.selection");
            }
        });
        // Slides in from the bottom over 300 ms. animateOut slides back down.
        AnimationHelper.translate(this.contentView, Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(getNavigationActivity().mainContainer.getHeight()), Float.valueOf(0.0f), 300, null);
        return v;
    }
}
