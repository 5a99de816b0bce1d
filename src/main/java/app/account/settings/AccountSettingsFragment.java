/*
 * Builds the account settings screen and runs its saves. onCreateView binds the views and
 * listeners of each section, draws the cached address book at once, then starts the address book
 * and payment profile loads behind one loading modal. Address saves go through saveAddress, which
 * chains an add or a field update with a defaults update and a reload of the book. Card saves and
 * deletes report to createPaymentCallback, whose success reloads the profiles and so closes the
 * modal. The open* flags fire once: the render methods clear each one when they act on it.
 */
package app.account.settings;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.AddressBookHolder;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.general.Tuple;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfile;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfileCollection;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.user.BBXUserAddress;
import com.calvitec.calvitec.models.user.BBXUserAddressBook;
import com.calvitec.calvitec.views.Toggle;
import com.calvitec.calvitec.views.account.settings.SettingsAddressForm;
import com.calvitec.calvitec.views.account.settings.SettingsAddressItem;
import com.calvitec.calvitec.views.account.settings.SettingsDetailsForm;
import com.calvitec.calvitec.views.account.settings.SettingsEmailForm;
import com.calvitec.calvitec.views.account.settings.SettingsPaymentProfileForm;
import com.calvitec.calvitec.views.account.settings.SettingsPaymentProfileItem;
import com.calvitec.calvitec.views.account.settings.SettingsProfileSharingForm;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.DeletePaymentProfileCallback;
import app.api.PaymentProfileManager;
import app.modal.AddressSelectionFragment;
import app.ui.BaseFragment;
import auth.ClickHandler;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

import com.calvitec.calvitec.views.account.settings.SettingsAddressSheet;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskExecutors;

/**
 * Account settings screen: personal details and password, email preferences, profile sharing, the
 * address book and the saved cards. Each section's form is bound in onCreateView; the saves run
 * through the listeners of this package.
 */
public class AccountSettingsFragment extends BaseFragment {
    /**
     * Set by the dashboard before the push: open straight at the address section, the add-card
     * form, or the card that needs updating.
     */
    public boolean openAddress;
    /**
     * Only renderPaymentMethods reads these two flags. The update flag needs a broken profile
     * before it opens anything; the create flag is used when the update case does not apply.
     */
    public boolean openCreateCreditCard;
    public boolean openUpdateCreditCard;

    /**
     * Set in onCreateView. smoothScrollTo, renderAddresses and renderPaymentMethods check their
     * view for null, so they return quietly when called before the view exists.
     */
    public View rootView;
    public ScrollView scrollView;

    public LinearLayout personalDetailsSection;
    public SettingsDetailsForm detailsForm;
    public SettingsEmailForm emailForm;
    public SettingsProfileSharingForm profileSharingForm;

    public LinearLayout addressDetailsSection;
    public LinearLayout addressesContainer;
    /**
     * closeAddressForm, and a successful add-card save, show the add button again and hide the
     * form that stood in its place.
     */
    public LinearLayout addAddressContainer;
    public View addNewAddressButton;
    public SettingsAddressForm addAddressForm;

    public LinearLayout paymentDetailsSection;
    public LinearLayout paymentProfilesContainer;
    public LinearLayout addCardContainer;
    public View addNewCardButton;
    public SettingsPaymentProfileForm addCardForm;

    /**
     * Taken from AddressBookHolder's cached copy in onCreateView and read by renderAddresses. A
     * null book, or one whose address list is null, draws no rows.
     */
    public BBXUserAddressBook addressBook;
    /**
     * Read by renderPaymentMethods. Null leaves the card list empty once its container has been
     * cleared.
     */
    public ArrayList<PaymentProfile> paymentProfiles;

    public static AccountSettingsFragment newInstance() {
        return new AccountSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, as onCreateView requires: the fragment manager adds
        // the returned view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_account_settings, container, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);

        // Personal details, email preferences and profile sharing
        personalDetailsSection = (LinearLayout) rootView.findViewById(R.id.personal_details_section);
        detailsForm = (SettingsDetailsForm) rootView.findViewById(R.id.details_form);
        detailsForm.setOnEditListener(new ScrollToButtonListener(this));
        detailsForm.setOnSaveListener(new SavePasswordClickListener(this));

        emailForm = (SettingsEmailForm) rootView.findViewById(R.id.email_form);
        emailForm.setOnToggleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section's current visibility decides the direction, so one listener both
                // opens and closes it. The icon swaps between remove and add to match.
                boolean expand = emailForm.togglesContainer.getVisibility() != View.VISIBLE;
                emailForm.togglesContainer.setVisibility(expand ? View.VISIBLE : View.GONE);
                emailForm.plusMinusImage.setImageResource(expand ? R.drawable.icon_remove_green : R.drawable.icon_add_green);
            }
        });
        // The key is sent as the settings field name. On success, any key other than "newsletter"
        // is copied into the session user's points-expiry flag.
        emailForm.setNewsLetterToggleListener(new SettingToggleListener("newsletter"));
        emailForm.setPointsBalanceToggleListener(new RewardNotificationToggleListener(this));
        emailForm.setPointsExpiryToggleListener(new SettingToggleListener("reward_expiration_notification"));

        profileSharingForm = (SettingsProfileSharingForm) rootView.findViewById(R.id.profile_sharing_form);
        profileSharingForm.setOnToggleProfileSharingListener(new ToggleEditClickListener(this));
        profileSharingForm.setOnSaveListener(new SaveSettingsClickListener(this));

        // Addresses
        addressDetailsSection = (LinearLayout) rootView.findViewById(R.id.address_details_section);
        addressesContainer = (LinearLayout) rootView.findViewById(R.id.addresses_container);
        addAddressContainer = (LinearLayout) rootView.findViewById(R.id.add_address_container);
        addNewAddressButton = rootView.findViewById(R.id.add_new_address_button);
        addNewAddressButton.setOnClickListener(new ShowAddressFormListener(this));
        addAddressForm = (SettingsAddressForm) rootView.findViewById(R.id.add_address_form);
        // Starts hidden, with the add button visible in its place; closeAddressForm brings back
        // this resting state.
        addAddressForm.setVisibility(View.GONE);
        addAddressForm.setOnCancelListener(new CancelAddressFormListener(this));
        // The add form shares saveAddress with the row forms. saveAddress tells them apart by
        // comparing the form it gets with addAddressForm.
        addAddressForm.setOnSaveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress(AccountSettingsFragment.this, addAddressForm);
            }
        });

        // Saved cards
        paymentDetailsSection = (LinearLayout) rootView.findViewById(R.id.payment_details_section);
        paymentProfilesContainer = (LinearLayout) rootView.findViewById(R.id.payment_profiles_container);
        addCardContainer = (LinearLayout) rootView.findViewById(R.id.add_card_container);
        addNewCardButton = rootView.findViewById(R.id.add_new_card_button);
        addNewCardButton.setOnClickListener(new ShowEditFormClickListener(this));
        addCardForm = (SettingsPaymentProfileForm) rootView.findViewById(R.id.add_card_form);
        // Hidden until asked for. createPaymentCallback hides and resets it again after a
        // successful add.
        addCardForm.setVisibility(View.GONE);
        addCardForm.setOnCancelListener(new CancelEditClickListener(this));
        addCardForm.setOnSaveListener(new PaymentSubmitListener(this));
        addCardForm.setAddressChangeListener(new BillingAddressListener(this));

        // Links
        rootView.findViewById(R.id.update_image_button).setOnClickListener(new PickImageClickListener(this));
        rootView.findViewById(R.id.manage_subscription_button).setOnClickListener(new OpenSelectedFragmentListener(this));
        rootView.findViewById(R.id.change_plan_button).setOnClickListener(new ClickHandler(this));
        rootView.findViewById(R.id.help_link).setOnClickListener(new HelpLinkClickListener(this));
        rootView.findViewById(R.id.terms_link).setOnClickListener(new TermsLinkClickListener(this));

        // The cached book is drawn at once, before the fresh load started below returns.
        addressBook = AddressBookHolder.addressBook;
        renderAddresses(this);
        // One modal covers both loads. reloadPaymentProfiles hides it on success and on failure.
        getNavigationActivity().showScreenLoading(getStringSafe(R.string.default_loading));
        AddressBookHolder.loadAddressBook(new AddressBookLoadCallback(this));
        reloadPaymentProfiles(this);
        return rootView;
    }

    /**
     * Redraws the cards from PaymentProfileManager, whose copy the save callbacks keep current. The
     * loading modal shown by a save is closed once they arrive.
     */
    public static void reloadPaymentProfiles(final AccountSettingsFragment fragment) {
        // On success PaymentProfilesCallback handles the collection first, and only then is the
        // modal hidden. Failure only hides the modal and leaves any cards already drawn in place.
        PaymentProfileManager.loadPaymentProfiles(new BBXCallback<PaymentProfileCollection>() {
            @Override
            public void success(PaymentProfileCollection collection, Response response) {
                new PaymentProfilesCallback(fragment).success(collection, response);
                // A null navigation activity skips the hide rather than failing.
                if (fragment.getNavigationActivity() != null) {
                    fragment.getNavigationActivity().hideModal("modal.screen.loading");
                }
            }

            @Override
            public void failure(ApiError error) {
                if (fragment.getNavigationActivity() != null) {
                    fragment.getNavigationActivity().hideModal("modal.screen.loading");
                }
            }
        });
    }

    public static void smoothScrollTo(AccountSettingsFragment fragment, float y) {
        if (fragment.scrollView == null) {
            return;
        }
        // Animates from the current scroll offset to y, cut to an int, over 500 ms. For example, a
        // move from 0 to 812.7 yields values 0 to 812, and each frame's value goes to
        // ScrollAnimationListener.
        ValueAnimator animator = ValueAnimator.ofInt(fragment.scrollView.getScrollY(), (int) y);
        animator.setDuration(500L);
        animator.addUpdateListener(new ScrollAnimationListener(fragment));
        animator.start();
    }

    /**
     * One row per address of the book, each with its own edit form for changes, defaults and
     * deletion.
     */
    public static void renderAddresses(final AccountSettingsFragment fragment) {
        if (fragment.addressesContainer == null) {
            return;
        }
        // Cleared before the null checks below. A missing book therefore also empties the list,
        // and a second call after a reload never duplicates rows.
        fragment.addressesContainer.removeAllViews();
        if (fragment.addressBook == null || fragment.addressBook.getAddresses() == null) {
            return;
        }
        // Each row captures its own address, so its delete sends that address's identifier and its
        // save goes through its own form.
        for (final BBXUserAddress address : fragment.addressBook.getAddresses()) {
            final SettingsAddressItem item = (SettingsAddressItem) LinearLayout.inflate(fragment.addressesContainer.getContext(), R.layout.view_address_detail_item_view, null);
            item.setAddress(address);
            item.setIsEditable(true);
            item.setOnEditListener(new AddressItemClickListener(fragment, item));
            item.setOnSaveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAddress(fragment, item.form);
                }
            });
            item.setOnDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.hideKeyboard();
                    fragment.getNavigationActivity().showScreenLoading(fragment.getStringSafe(R.string.default_loading));
                    // false marks this refresh as not coming from the add form, the same flag that
                    // saveAddress computes.
                    AddressBookHolder.deleteAddress(address.getIdentifier(), new AddressBookRefreshCallback(fragment, false));
                }
            });
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            // The top margin is 16 dp turned into pixels, then halved with integer division. At
            // density 2.0: 16 × 2 = 32, and 32 / 2 = 16 px. At 1.75: 28 / 2 = 14 px.
            layoutParams.setMargins(0, ((int) (16.0f * fragment.getResources().getDisplayMetrics().density)) / 2, 0, 0);
            item.setLayoutParams(layoutParams);
            fragment.addressesContainer.addView(item);
        }

        // Cleared before the scroll is queued, so only the first render after the dashboard's
        // request moves the view; later reloads leave the scroll position alone.
        if (fragment.openAddress) {
            fragment.openAddress = false;
            // Posted with a 550 ms delay, so the section's Y is read after the rows just added
            // have been laid out rather than during this call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(fragment, fragment.addressDetailsSection.getY());
                }
            }, 550L);
        }
    }

    /**
     * A new address is added, an existing one gets only its changed fields; either way the default
     * boxes the user toggled are applied next and the book is reloaded.
     */
    public static void saveAddress(final AccountSettingsFragment fragment, final SettingsAddressForm form) {
        if (form == null || form.addressSheet == null) {
            return;
        }
        // Read before any request starts, so the defaults applied later are the boxes as they
        // stood when save was tapped.
        final ArrayList<Tuple<AddressBookHolder.AddressType, String>> selectionChanges = form.getSelectionChanges();
        // The boolean is true only for the add form; it tells the refresh callback which kind of
        // form finished.
        final ApiCallback<BBXUserAddressBook> reload = new AddressBookRefreshCallback(fragment, form == fragment.addAddressForm);
        // No address, or an address without an identifier, means a new entry. Anything else is an
        // edit of a stored address.
        if (form.address == null || form.address.getIdentifier() == null) {
            BBXUserAddress newAddress = form.addressSheet.buildAddress(true);
            // A null from buildAddress stops here: no modal is shown and no request is sent.
            if (newAddress == null) {
                return;
            }
            fragment.hideKeyboard();
            fragment.getNavigationActivity().showScreenLoading(fragment.getStringSafe(R.string.default_loading));
            // Defaults are applied only after the save succeeds, because they need the saved
            // address's identifier. On failure the modal is hidden, the error is shown and the
            // defaults are skipped.
            AddressBookHolder.saveAddress(newAddress, new ApiCallback<BBXUserAddress>() {
                @Override
                public void failure(ApiError error) {
                    if (fragment.getNavigationActivity() != null)
                        fragment.getNavigationActivity().hideModal("modal.screen.loading");
                    fragment.showMessage(R.string.general_error_title, R.string.load_error_body);
                }

                @Override
                public void success(BBXUserAddress saved, Response response) {
                    AddressBookHolder.updateDefaults(saved.getIdentifier(), selectionChanges, reload);
                }
            });
        } else {
            final Integer addressId = form.address.getIdentifier();
            HashMap<String, String> fields = form.addressSheet.getChangedFields(form.address, true);
            // A null from getChangedFields stops the save before any modal or request, as with
            // buildAddress above.
            if (fields == null) {
                return;
            }
            fragment.hideKeyboard();
            fragment.getNavigationActivity().showScreenLoading(fragment.getStringSafe(R.string.default_loading));
            // An empty map means only the default boxes changed. The field update is then skipped
            // and the defaults call goes out directly; on both paths the reload runs last.
            if (fields.size() == 0) {
                AddressBookHolder.updateDefaults(addressId, selectionChanges, reload);
            } else {
                AddressBookHolder.updateAddress(addressId, fields, new ApiCallback<BBXUserAddressBook>() {
                    @Override
                    public void failure(ApiError error) {
                        if (fragment.getNavigationActivity() != null)
                            fragment.getNavigationActivity().hideModal("modal.screen.loading");
                        fragment.showMessage(R.string.general_error_title, R.string.load_error_body);
                    }

                    @Override
                    public void success(BBXUserAddressBook book, Response response) {
                        AddressBookHolder.updateDefaults(addressId, selectionChanges, reload);
                    }
                });
            }
        }
    }

    /**
     * Clearing the form's address makes its next use a new entry, since saveAddress treats a null
     * address as an add.
     */
    public static void closeAddressForm(AccountSettingsFragment fragment) {
        fragment.addNewAddressButton.setVisibility(View.VISIBLE);
        fragment.addAddressForm.setVisibility(View.GONE);
        fragment.addAddressForm.setAddress(null);
        fragment.hideKeyboard();
    }

    /**
     * The callback a card save reports to. The add-card form (item null) is closed and reset on
     * success; an item's form goes back to the row. The profiles are reloaded either way.
     */
    public static BBXCallback<Object> createPaymentCallback(final AccountSettingsFragment fragment, final SettingsPaymentProfileItem item) {
        // success does not hide the modal itself. reloadPaymentProfiles, called last, hides it
        // once the list returns.
        return new BBXCallback<Object>() {
            @Override
            public void success(Object object, Response response) {
                if (item == null) {
                    fragment.addNewCardButton.setVisibility(View.VISIBLE);
                    fragment.addCardForm.setVisibility(View.GONE);
                    fragment.addCardForm.resetForm(false);
                }
                fragment.hideKeyboard();
                reloadPaymentProfiles(fragment);
            }

            @Override
            public void failure(ApiError error) {
                fragment.getNavigationActivity().hideModal("modal.screen.loading");
                // A non-empty server message is shown under the unable-to-save title. A null
                // error, a null message or an empty message falls back to the general error text.
                if (error != null && error.getMessage() != null && error.getMessage().length() > 0) {
                    fragment.showAlert(fragment.getStringSafe(R.string.unable_to_save_capitalized), error.getMessage());
                } else {
                    fragment.showMessage(R.string.general_error_title, R.string.load_error_body);
                }
            }
        };
    }

    /**
     * Rebuilds one row per profile and wires each row's edit, save, delete and billing-address
     * actions, then acts on at most one of the open flags.
     */
    public void renderPaymentMethods() {
        if (paymentProfilesContainer == null) {
            return;
        }
        // Cleared before the null check, so a null list leaves no rows.
        paymentProfilesContainer.removeAllViews();
        if (paymentProfiles == null) {
            return;
        }
        SettingsPaymentProfileItem itemToUpdate = null;
        for (final PaymentProfile profile : paymentProfiles) {
            final SettingsPaymentProfileItem item = (SettingsPaymentProfileItem) LinearLayout.inflate(paymentProfilesContainer.getContext(), R.layout.view_account_settings_payment_profile_item, null);
            item.setPaymentProfile(profile);
            item.setOnEditListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getY is measured from each view's parent, so the row's offset inside the
                    // scroll content is the sum of the section, container and item positions. For
                    // example, 600 + 40 + 180 scrolls to 820.
                    smoothScrollTo(AccountSettingsFragment.this, paymentDetailsSection.getY() + paymentProfilesContainer.getY() + item.getY());
                }
            });
            item.setOnSaveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    savePaymentProfile(item);
                }
            });
            item.setOnDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    getNavigationActivity().showScreenLoading(getStringSafe(R.string.default_loading));
                    // The identifier goes both to the request and to DeletePaymentProfileCallback.
                    // That callback reports to the same kind of callback a save uses, so the list
                    // is reloaded after a delete too.
                    ApiFactory.createShopApi().deletePaymentProfile(profile.getPaymentProfileId())
                            .enqueue(new DeletePaymentProfileCallback(profile.getPaymentProfileId(), createPaymentCallback(AccountSettingsFragment.this, item)));
                }
            });
            item.setAddressChangeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection modal gets the row's current billing address and the row's
                    // form, with the billing sheet type.
                    AddressSelectionFragment addressSelection = new AddressSelectionFragment();
                    addressSelection.selectedAddress = item.getBillingAddress();
                    addressSelection.paymentForm = item.getForm();
                    addressSelection.sheetType = SettingsAddressSheet.AddressType.BILLING;
                    getNavigationActivity().showFragment(addressSelection, "modal.address.selection");
                }
            });
            paymentProfilesContainer.addView(item);
            // Only the first broken profile is kept. If the second and third are broken, the
            // second row is the one opened.
            if (profile.isBroken() && itemToUpdate == null) {
                itemToUpdate = item;
            }
        }

        // The update flag needs a broken profile; without one it stays set and the create flag is
        // checked instead. Each flag is cleared before its action, so it fires once.
        if (openUpdateCreditCard && itemToUpdate != null) {
            openUpdateCreditCard = false;
            final SettingsPaymentProfileItem brokenItem = itemToUpdate;
            // Posted, so showEditForm runs after the row has been added and this render has
            // returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    brokenItem.showEditForm();
                }
            });
        } else if (openCreateCreditCard) {
            openCreateCreditCard = false;
            new ShowEditFormClickListener(this).onClick(addNewCardButton);
        }
    }

    /**
     * An edited card is saved behind the same captcha as a new one.
     */
    public final void savePaymentProfile(final SettingsPaymentProfileItem item) {
        // A missing form, or fields that fail isValidForSave, return before any modal is shown.
        final SettingsPaymentProfileForm form = item.getForm();
        final PaymentProfile profile = item.getPaymentProfile();
        if (form == null || !form.isValidForSave(profile)) {
            return;
        }
        if (form.canSave(profile)) {
            // Nothing changed: back to the row.
            item.paymentMethodDetailView.setVisibility(View.VISIBLE);
            form.resetForm(true);
            item.removeView(form);
            hideKeyboard();
            return;
        }
        // The captcha client needs the activity, so without one nothing is sent. The check comes
        // before the modal, so no modal is left open.
        if (getActivity() == null) {
            return;
        }
        getNavigationActivity().showScreenLoading(getStringSafe(R.string.default_loading));
        // Both listeners run on the main thread, so they can touch views and the modal directly.
        // The modal is hidden on every path except a sent save, whose callback takes it over.
        SafetyNet.getClient(getActivity()).verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                    @Override
                    public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                        String token = response.getTokenResult();
                        // Only a non-empty token is passed to PaymentProfileManager. An empty
                        // token gets the same captcha error as a failed check.
                        if (!token.isEmpty()) {
                            PaymentProfileManager.savePaymentProfile(form, profile, createPaymentCallback(AccountSettingsFragment.this, item), token);
                        } else {
                            getNavigationActivity().hideModal("modal.screen.loading");
                            showCodedMessage(null, R.string.captcha_error_title, R.string.captcha_error_body);
                        }
                    }
                })
                .addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        getNavigationActivity().hideModal("modal.screen.loading");
                        showCodedMessage(null, R.string.captcha_error_title, R.string.captcha_error_body);
                    }
                });
    }

    /**
     * Flips one email setting on the server; the toggle and the session user follow only on
     * success, like RewardNotificationToggleListener.
     */
    public class SettingToggleListener implements View.OnClickListener {
        /**
         * The server settings field that this toggle writes.
         */
        public final String key;

        public SettingToggleListener(String key) {
            this.key = key;
        }

        @Override
        public void onClick(View v) {
            getNavigationActivity().showScreenLoading(getResources().getString(R.string.default_loading));
            // The clicked view must be a Toggle. The request asks for the opposite of its isOn,
            // and the toggle is flipped only on success, so after a failure it keeps its old
            // position.
            final Toggle toggle = (Toggle) v;
            final boolean enabled = !toggle.isOn;
            HashMap<String, Object> updates = new HashMap<>();
            updates.put(key, enabled);
            ApiFactory.createUserApi().updateSettings(updates).enqueue(new ApiCallback<Object>() {
                @Override
                public void failure(ApiError error) {
                    getNavigationActivity().hideModal("modal.screen.loading");
                    showMessage(R.string.general_error_title, R.string.load_error_body);
                }

                @Override
                public void success(Object o, Response response) {
                    // If no session user is present, only the toggle changes.
                    BBXUser user = UserSession.getUser();
                    if (user != null) {
                        if (key.equals("newsletter")) {
                            user.setHasNewsletterEnabled(enabled);
                        } else {
                            user.setHasPointsExpirationNotificationEnabled(enabled);
                        }
                    }
                    toggle.setOn(enabled);
                    getNavigationActivity().hideModal("modal.screen.loading");
                }
            });
        }
    }
}
