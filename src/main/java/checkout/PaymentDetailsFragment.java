/*
 * Runs the checkout payment screen. onCreate reads the cart and loads the available payment
 * methods, turning them into savedCards and the two points flags. onCreateView binds the form, and
 * populateMethods draws the saved-card rows only after both of these steps have happened, in
 * either order. submit picks one path: typed card data starts a reCAPTCHA check, a picked saved
 * card or points alone goes to setPayment, and nothing chosen just leaves the screen. setPayment
 * sends the choice to the cart and closes the screen on success. onAddressSelected changes the
 * cart's billing address and redraws its label.
 */
package checkout;

import network.ApiError;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.models.cart.BBXCart;
import com.calvitec.calvitec.models.cart.BBXCartPaymentMethod;
import com.calvitec.calvitec.models.cart.BBXCartPaymentMethodCollection;
import com.calvitec.calvitec.models.cart.BBXCartPaymentMethodOption;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfileCollection;
import com.calvitec.calvitec.models.user.BBXUserAddress;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.CartManager;
import app.api.CartSourceCallback;
import app.api.PaymentProfileManager;
import app.helpers.ChallengeLauncher;
import app.listeners.AddressListener;
import app.modal.AddressSelectFragment;
import app.shop.AddressFragment;
import app.ui.BaseFragment;
import app.ui.widgets.TitleImageCellView;
import app.ui.interfaces.TitleImageSetter;
import network.ApiCallback;
import retrofit2.Response;

/**
 * Payment step of the checkout: pick a saved card, pay with points, or add a new card. A new card
 * goes through reCAPTCHA (CreditCardRecaptchaListener) and ShopApi.createPaymentProfile, then is
 * set on the cart like a saved one.
 */
public class PaymentDetailsFragment extends BaseFragment implements AddressListener {
    /**
     * selectedIndex when no saved card is picked.
     */
    public static final int NO_INDEX = -1;

    /**
     * These views are null until onCreateView runs, which is why setDoneEnabled and
     * updateBillingAddress check for null first.
     */
    public LinearLayout rootLayout;
    public LinearLayout savedCardsLayout;
    public CheckBox usePointsCheckBox;
    public TextView billingAddressView;
    public EditText cardNumberField;
    public EditText expMonthField;
    public EditText expYearField;
    public EditText cvvField;
    public Button doneButton;

    public BBXCart cart;
    /**
     * Holds the options of every saved-card method, in server order. populateMethods adds one row
     * per option in that same order, so a row's position in savedCardsLayout is its index here.
     */
    public ArrayList<BBXCartPaymentMethodOption> savedCards = new ArrayList<>();
    /**
     * Indexes both savedCards and the rows of savedCardsLayout.
     */
    public int selectedIndex = NO_INDEX;
    public boolean usePoints;
    /**
     * These flags are OR-ed over all methods and only ever turn true. Either one shows the points
     * checkbox, but submit uses points alone only when hasPointsOption is set.
     */
    public boolean hasPointsOption;
    public boolean hasPointsAndCardOption;

    /**
     * Methods load from onCreate and the view is built in onCreateView, in either order, as in
     * ShippingMethodFragment.
     */
    public boolean methodsLoaded = false;
    public boolean viewReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cart is read once here. It is replaced only when a billing address update succeeds.
        cart = CartManager.getCart();

        BBXCallback<BBXCartPaymentMethodCollection> methodsCallback = new BBXCallback<BBXCartPaymentMethodCollection>() {
            @Override
            public void success(BBXCartPaymentMethodCollection methods, Response response) {
                // A cancelled callback does nothing at all, not even hide the loading modal.
                if (!isCancelled()) {
                    methodsLoaded = true;
                    // The list is rebuilt on every success, so a repeated response does not add
                    // duplicate cards.
                    savedCards = new ArrayList<>();
                    if (methods != null && methods.getPaymentMethods() != null) {
                        for (BBXCartPaymentMethod method : methods.getPaymentMethods()) {
                            if (method.isSavedCC() && method.getOptions() != null) {
                                savedCards.addAll(method.getOptions());
                            }
                            // Example: a saved-card method with two options plus a points method
                            // gives two savedCards and hasPointsOption true, while
                            // hasPointsAndCardOption stays false.
                            hasPointsOption = hasPointsOption || method.isPoints();
                            hasPointsAndCardOption = hasPointsAndCardOption || method.isPointsAndCC() || method.isPointsAndSavedCC();
                        }
                    }
                    // If the view is not built yet, this returns early and onCreateView fills the
                    // list later.
                    populateMethods();
                    getNavigationActivity().hideModal("modal.screen.loading");
                }
            }

            @Override
            public void failure(ApiError error) {
                if (!isCancelled()) {
                    // On failure the screen is left first, then the error modal is shown on the
                    // main activity.
                    getHostActivity().onBackPressed();
                    ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.general_error_title,
                            R.string.load_error_body, null);
                }
            }
        };
        // The callback is tagged and registered with ApiFactory before the request is queued, so
        // it is registered before any response can reach it.
        methodsCallback.setTag("checkout.request");
        ApiFactory.registerCallback(methodsCallback);
        // The loading modal shown here is hidden in the success branch; on failure the screen is
        // popped instead.
        getNavigationActivity().showScreenLoading(getResources().getString(R.string.payment_details_loading_subtitle));
        ApiFactory.createShopApi().getAvailablePaymentMethods().enqueue(methodsCallback);
        // The card save adds the new profile to the manager's list, so it must be loaded.
        PaymentProfileManager.loadPaymentProfiles(new BBXCallback<PaymentProfileCollection>() {
            @Override
            public void success(PaymentProfileCollection model, Response response) {
            }

            @Override
            public void failure(ApiError error) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_payment_details, container, false);
        rootLayout.setBackgroundColor(Color.WHITE);

        savedCardsLayout = (LinearLayout) rootLayout.findViewById(R.id.saved_cards_list);
        usePointsCheckBox = (CheckBox) rootLayout.findViewById(R.id.use_points_checkbox);
        // usePoints mirrors the checkbox. It is read only when submit or setPayment runs.
        usePointsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                usePoints = isChecked;
            }
        });
        billingAddressView = (TextView) rootLayout.findViewById(R.id.billing_address_text);
        // This fragment is the selection listener, so the choice comes back through
        // onAddressSelected.
        billingAddressView.setClickable(true);
        billingAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressSelectFragment addressSelectFragment = new AddressSelectFragment();
                addressSelectFragment.listener = PaymentDetailsFragment.this;
                getNavigationActivity().showFragment(addressSelectFragment, "modal.address");
            }
        });
        cardNumberField = (EditText) rootLayout.findViewById(R.id.card_number_field);
        expMonthField = (EditText) rootLayout.findViewById(R.id.exp_month_field);
        expYearField = (EditText) rootLayout.findViewById(R.id.exp_year_field);
        cvvField = (EditText) rootLayout.findViewById(R.id.cvv_field);

        doneButton = (Button) rootLayout.findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // viewReady must be set before populateMethods, or the call would return early even when
        // the methods have already arrived.
        viewReady = true;
        updateBillingAddress();
        populateMethods();
        return rootLayout;
    }

    public void setDoneEnabled(boolean enabled) {
        if (doneButton != null) {
            doneButton.setEnabled(enabled);
        }
    }

    public final void updateBillingAddress() {
        if (billingAddressView == null) {
            return;
        }
        BBXUserAddress billing = cart != null ? cart.getBillingAddress() : null;
        // Shows the no-address text when there is no cart or the cart has no billing address.
        billingAddressView.setText(billing != null ? billing.prettyPrintAddress(true) : getStringSafe(R.string.no_address_set));
    }

    public final void populateMethods() {
        // Whichever of the methods response and onCreateView comes second passes this guard and
        // draws the list.
        if (!viewReady || !methodsLoaded) {
            return;
        }
        usePointsCheckBox.setVisibility(hasPointsOption || hasPointsAndCardOption ? View.VISIBLE : View.GONE);
        // Old rows are cleared so that a second call does not duplicate them.
        savedCardsLayout.removeAllViews();
        for (BBXCartPaymentMethodOption option : savedCards) {
            TitleImageCellView view = new TitleImageCellView(rootLayout.getContext());
            // A null label falls back to the card suffix; for example, suffix 1234 shows as "****
            // 1234".
            view.setTitle(option.getLabel() != null ? option.getLabel() : "**** " + option.getCreditCardNumberSuffix());
            savedCardsLayout.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's position in the layout gives its savedCards index, because rows
                    // are added in list order.
                    int index = savedCardsLayout.indexOfChild(v);
                    // Removes the check mark from the previously picked row before any new choice
                    // is made.
                    if (selectedIndex != NO_INDEX) {
                        ((TitleImageSetter) savedCardsLayout.getChildAt(selectedIndex)).setRightImage(null);
                    }
                    // Tapping the picked card again clears the choice.
                    if (index == selectedIndex) {
                        selectedIndex = NO_INDEX;
                        return;
                    }
                    // Chooses the gendered variant of the check icon from the current user's
                    // gender.
                    boolean isMen = ChallengeLauncher.isMen(ChallengeLauncher.currentUserGender());
                    ((TitleImageSetter) v).setRightImage(getResources().getDrawable(isMen
                            ? R.drawable.shipping_confirm_ic_check_men
                            : R.drawable.shipping_confirm_ic_check));
                    selectedIndex = index;
                }
            });
        }
    }

    /**
     * Typed card data wins over a picked saved card; points alone are used only when nothing else
     * is given.
     */
    public final void submit() {
        // Text in the card number or the CVV means a new card, and this wins over a picked saved
        // card. Expiry fields alone do not count: with only the month typed and a saved card
        // picked, the saved card is used.
        if (TextLengthUtil.getTextLength(cardNumberField) > 0 || TextLengthUtil.getTextLength(cvvField) > 0) {
            if (getActivity() == null) {
                return;
            }
            // Done stays disabled until a failure path re-enables it, either
            // PaymentProfileCallback.failure or setPayment's failure.
            setDoneEnabled(false);
            // One listener object receives the success, failure and cancel results of the check,
            // all delivered on the main thread.
            CreditCardRecaptchaListener listener = new CreditCardRecaptchaListener(this, NO_INDEX);
            SafetyNet.getClient(getActivity()).verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
                    .addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener)
                    .addOnFailureListener(TaskExecutors.MAIN_THREAD, listener)
                    .addOnCanceledListener(TaskExecutors.MAIN_THREAD, listener);
        } else if (selectedIndex != NO_INDEX && selectedIndex < savedCards.size()) {
            // The size check keeps a stale selectedIndex from reading past the end of savedCards.
            setPayment(savedCards.get(selectedIndex).getIdentifier());
        } else if (usePoints && hasPointsOption) {
            // No card id is sent, only the points choice that setPayment adds.
            setPayment(null);
        } else {
            // Nothing chosen: the screen closes without changing the cart's payment.
            getHostActivity().onBackPressed();
        }
    }

    /**
     * Sets a card (by id) and the points choice as the cart's payment, then closes the screen.
     */
    public final void setPayment(Object creditCardId) {
        // Example: card id 42, with the box checked and hasPointsAndCardOption set, gives
        // {credit_card_id: 42, use_points: true, three_ds_step: 1}.
        HashMap<String, Object> options = new HashMap<>();
        if (creditCardId != null) {
            options.put("credit_card_id", creditCardId);
        }
        // use_points is sent only when the box is checked and the server offered a points option;
        // otherwise the key is left out.
        if (usePoints && (hasPointsOption || hasPointsAndCardOption)) {
            options.put("use_points", true);
        }
        // three_ds_step is always 1, whichever payment is chosen.
        options.put("three_ds_step", 1);
        getNavigationActivity().showScreenLoading(getResources().getString(R.string.payment_details_loading_subtitle));
        CartManager.getInstance().api.setPayment(options).enqueue(new CartSourceCallback(true, options, new ApiCallback<BBXCart>() {
            @Override
            public void success(BBXCart model, Response response) {
                // A detached fragment skips the UI work, including hiding the loading modal.
                if (getActivity() != null) {
                    getNavigationActivity().hideModal("modal.screen.loading");
                    getHostActivity().onBackPressed();
                }
            }

            @Override
            public void failure(ApiError error) {
                if (getActivity() != null) {
                    getNavigationActivity().hideModal("modal.screen.loading");
                    // Re-enables Done, so the user can retry after the error.
                    setDoneEnabled(true);
                    ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.unable_to_save_capitalized,
                            R.string.payment_details_submission_issue, null);
                }
            }
        }));
    }

    @Override
    public void onAddressSelected(boolean newAddress, BBXUserAddress address) {
        // The address picker is hidden before either branch runs.
        getNavigationActivity().hideModal("modal.address");
        if (newAddress) {
            AddressFragment addressFragment = new AddressFragment();
            addressFragment.addressType = 1;
            getNavigationActivity().pushCartFragment(addressFragment);
        } else if (address != null) {
            // On success the cart returned by the server replaces the local copy, and the label is
            // redrawn from it.
            CartManager.updateBillingAddress(address.getIdentifier(), new ApiCallback<BBXCart>() {
                @Override
                public void success(BBXCart model, Response response) {
                    cart = model;
                    updateBillingAddress();
                }

                @Override
                public void failure(ApiError error) {
                    ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.unable_to_save_capitalized,
                            R.string.checkout_address_save_failed, null);
                }
            });
        }
    }
}
