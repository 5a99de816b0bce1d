/*
 * Presents the subscription options for the vertical named by verticalCode and adds the chosen one
 * to the cart. Config loads asynchronously and yields one selectable view per priced option, and
 * selectOption writes the shared selectedOption that addSubscriptionToCart reads. On add, the user
 * must be signed in, not already an active subscriber of that vertical, and must not already have
 * any of its options in the cart. Only then is the item added through CartManager and an event
 * logged. parentScreen and verticalCode must be set before the view is created, and parentScreen's
 * subscribe button stays disabled until cancel or the non-subscribed add path re-enables it.
 */
package app.modal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cart.BBXCart;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.config.BBXConfigSubscriptionOption;
import com.calvitec.calvitec.models.config.BBXConfigSubscriptionVertical;
import com.calvitec.calvitec.models.general.MenuKeyStrings;
import com.calvitec.calvitec.models.user.BBXUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.helpers.ChallengeLauncher;
import app.api.CartManager;
import app.api.ConfigManager;
import app.maintenance.AuthCallback;
import app.maintenance.MaintenanceActivity;
import app.discover.DiscoverFragment;
import app.ui.ActionFragment;
import network.ApiCallback;
import network.ApiError;
import app.subs.AddToCartCallback;
import app.subs.SubsContentFragment;
import animation.AnimationHelper;
import animation.ThemeColors;
import app.ui.widgets.SubscriptionOptionView;

public class SubscriptionModalFragment extends ActionFragment {

    public SubsContentFragment parentScreen;
    /**
     * Static, so the value outlives a single modal instance and is visible to the static
     * addSubscriptionToCart.
     */
    public static String verticalCode;

    // Container
    public LinearLayout optionsContainer;

    // Animations
    public View dialogView, alphaView;

    // Data
    public BBXConfigSubscriptionVertical vertical;
    /**
     * Last option passed to selectOption. It stays null until config loads, and
     * addSubscriptionToCart does nothing while it is null.
     */
    public BBXConfigSubscriptionOption selectedOption;
    /**
     * Created in the config success callback, so it is null before then.
     */
    public ArrayList<SubscriptionOptionView> optionViews;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.modal_fragment_subs, container, false);

        // Without a parent screen or vertical code the modal is dismissed and an empty view is
        // returned.
        if (parentScreen == null || verticalCode == null) {
            getNavigationActivity().dismissModal("modal.subs");
            return view;
        }

        view.findViewById(R.id.header_banner_view).setBackgroundColor(ThemeColors.getAccentColor());
        // Disabled so another modal cannot be opened while this one is showing.
        parentScreen.subscribeNowButton.setClickable(false);

        optionsContainer = (LinearLayout) view.findViewById(R.id.subscription_options_container);

        ConfigManager.loadConfig(getActivity().getApplicationContext(), new ApiCallback() {
            @Override
            public void success(Object result, retrofit2.Response response) {
                BBXConfig c = (BBXConfig) result;
                optionViews = new ArrayList<>();
                // Options come from the config vertical that matches verticalCode.
                vertical = c.getSubscriptionVertical(verticalCode);

                for (BBXConfigSubscriptionOption option : vertical.getSubscriptionConfigOptions()) {
                    // Options without a price get no view and can never be selected.
                    if (option.getPrice() == null) continue;
                    SubscriptionOptionView optionView = new SubscriptionOptionView(optionsContainer.getContext());
                    optionViews.add(optionView);
                    optionView.setSubscriptionOption(option);
                    optionView.setClickable(true);
                    optionView.setOnClickListener(clicked -> selectOption(SubscriptionModalFragment.this, optionView));

                    optionsContainer.addView(optionView);

                    // Select the default option, or this one if nothing is selected yet
                    if (optionView.getSubscriptionOption().getDefaultOption() || selectedOption == null) {
                        // The first priced option is selected because nothing is selected yet, and
                        // each later default option overrides it, so the last default wins. For
                        // example, with A (not default), B (default) and C (default), the
                        // selection goes A, then B, then C.
                        selectOption(SubscriptionModalFragment.this, optionView);
                    }
                }
            }

            @Override
            public void failure(ApiError apiError) {
                // When loading fails no option views are built, so selectedOption stays null and
                // Add does nothing.
                ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.product_load_error_title, R.string.product_load_error_body, null);
            }
        });

        view.findViewById(R.id.add_to_cart_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationActivity activity = getNavigationActivity();
                // When signed out, onAuthRequired stores this callback in
                // BBXApplication.instance.analytics before opening the auth modal, and
                // onAuthenticated clears that field first.
                AuthCallback authCallback = new AuthCallback() {
                    @Override
                    public void onAuthenticated() {
                        // Clear the pending auth callback
                        BBXApplication.instance.analytics = null;
                        BBXUser user = UserSession.getUser();
                        // A subscribed user with an active subscription in this vertical is sent
                        // back to Discover with a message, and any other subscribed user adds to
                        // the cart with an empty success runnable. A non-subscribed user adds with
                        // a null runnable, and the modal closes and the subscribe button is
                        // re-enabled right away.
                        if(user != null && user.hasSubscribed()) {
                            ((MaintenanceActivity) getActivity()).hideModal("modal.subs");
                            if (verticalCode.equalsIgnoreCase("women") && user.isActiveWomenSubscriber()) {
                                // Already subscribed women vertical
                                NavigationActivity na = parentScreen.getNavigationActivity();
                                // Throws NullPointerException when the parent screen has no
                                // navigation activity, before any navigation happens.
                                Objects.requireNonNull(na);
                                na.resetToRoot(new DiscoverFragment());
                                na.setToolbarTitle(MenuKeyStrings.getTitle(na.getResources(), "Discover"));
                                showMessage(R.string.already_subscriber_error_title, R.string.only_one_womens_subscription_allowed);

                            } else if (verticalCode.equalsIgnoreCase("men") && user.isActiveMenSubscriber()){
                                // Already subscribed men vertical
                                NavigationActivity na = parentScreen.getNavigationActivity();
                                Objects.requireNonNull(na);
                                na.resetToRoot(new DiscoverFragment());
                                na.setToolbarTitle(MenuKeyStrings.getTitle(na.getResources(), "Discover"));
                                showMessage(R.string.already_subscriber_error_title, R.string.only_one_mens_subscription_allowed);
                            } else {
                                addSubscriptionToCart(SubscriptionModalFragment.this, new Runnable() {
                                    @Override
                                    public void run() { }
                                });
                            }
                        } else {
                            addSubscriptionToCart(SubscriptionModalFragment.this, null);
                            ((MaintenanceActivity) getActivity()).hideModal("modal.subs");
                            parentScreen.subscribeNowButton.setClickable(true);
                        }
                    }

                    public void onAuthRequired() {
                        BBXApplication.instance.analytics = this;
                        getNavigationActivity().showAuthModal();
                    }
                };
                // Signed-out users go through the auth modal first, while signed-in users continue
                // straight away.
                if (!activity.isSignedIn()) {
                    authCallback.onAuthRequired();
                } else {
                    authCallback.onAuthenticated();
                }
            }
        });

        view.findViewById(R.id.cancel_button_helper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getNavigationActivity().hideModal("modal.subs");
                // Re-enables the button that was disabled when the modal opened.
                parentScreen.subscribeNowButton.setClickable(true);
            }
        });

        dialogView = view.findViewById(R.id.dialog);
        // The dialog slides up from one container height below over 300 ms while the backdrop
        // fades to 0.4 alpha.
        AnimationHelper.translate(dialogView, 0f, 0f, (float) getNavigationActivity().mainContainer.getHeight(), 0f, 300, null);
        alphaView = view.findViewById(R.id.alpha_view);
        AnimationHelper.fadeAnimate(alphaView, 200, 0f, 0.4f, null);

        return view;
    }

    /**
     * Compares by reference, so exactly one view ends up selected and its option is recorded.
     * optionViews must already exist, which means config has loaded.
     */
    public static void selectOption(SubscriptionModalFragment f, SubscriptionOptionView o) {
        for (SubscriptionOptionView v : f.optionViews) {
            // Set selected only if this is the view we want selected
            v.setSelected(v == o);
        }

        f.selectedOption = o.getSubscriptionOption();
    }

    public static void addSubscriptionToCart(SubscriptionModalFragment f, Runnable onSuccess) {
        // A missing selection, for example before config loads, is a silent no-op.
        if (f.selectedOption == null) return;

        final Integer productId = f.selectedOption.getId();
        final String title = f.selectedOption.getTitle();

        BBXUser user = UserSession.getUser();
        BBXCart cart = CartManager.getCart();
        // Without a session user or a cart, an error is shown and nothing is added.
        if (user == null || cart == null) {
            f.showMessage(R.string.add_sub_to_cart_error_title, R.string.add_sub_to_cart_error_body);
            return;
        }

            // The modal closes before the checks, so any message below appears after it is gone.
            f.getNavigationActivity().hideModal("modal.subs");
        if (verticalCode.equals("women") && user.isActiveWomenSubscriber()) {
            // Already subscribed women
            f.showMessage(R.string.already_subscriber_error_title, R.string.only_one_womens_subscription_allowed);
        } else if (verticalCode.equals("men") && user.isActiveMenSubscriber()) {
            // Already subscribed men
            f.showMessage(R.string.already_subscriber_error_title, R.string.only_one_mens_subscription_allowed);
        } else {

            // Go through all sub options in the config to see if any of them exist in the cart (to the sub id)
            // So when checking for product duplicates, the lists need to look at specific sub option ids, not just product sub vertical
            for (BBXConfigSubscriptionOption option : f.vertical.getSubscriptionConfigOptions()) {
                // Every option id in the vertical is checked, not only the selected one. If the
                // cart holds option 12 and the user picks option 14 of the same women or men
                // vertical, an error is shown. For any other vertical code a match does not
                // return, and the add goes ahead.
                if (cart.hasProduct(option.getId())) {
                    // There is already a subscription option in the cart for this vertical, show error
                    if (verticalCode.equals("women")) {
                        f.showMessage(R.string.already_in_cart_error_title, R.string.only_one_womens_subscription_allowed);
                        return;
                    }
                    if (verticalCode.equals("men")) {
                        f.showMessage(R.string.already_in_cart_error_title, R.string.only_one_mens_subscription_allowed);
                        return;
                    }
                }
            }

            // Turn adding to cart screen
            SubsContentFragment fragment = f.parentScreen;
            // The loading screen is shown on the parent before the request, and AddToCartCallback
            // receives the parent, the id, the title and onSuccess.
            fragment.getNavigationActivity().showPrimaryScreen(fragment.getResources().getString(R.string.adding_subscription_loading_subtitle));

            CartManager.addCartItem(productId, 1, new AddToCartCallback(fragment, productId, title, onSuccess));

            // The event is logged as soon as the request is queued, before its result is known.
            String subName = f.selectedOption.getName();
            String verticalName = verticalCode;

            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("id", String.valueOf(productId));
            // A null name or vertical is recorded as "None".
            eventParams.put("name", (subName == null )? "None": subName);
            eventParams.put("vertical_code", (verticalName == null) ? "None" : verticalName);

            EventTracker.logLocalyticsEvent(R.string.localytics_event_self_sub_added_to_cart,
                    "add_to_cart", "selfsubs", eventParams);
        }
    }

    @Override
    public void animateOut(Runnable callback) {
        // Mirrors the entrance: the dialog slides down by the container height, and the caller's
        // callback runs when that slide ends.
        AnimationHelper.translate(dialogView, 0f, 0f, 0f, (float) getNavigationActivity().mainContainer.getHeight(), 300, callback);
        AnimationHelper.fadeAnimate(alphaView, 200, 0.4f, 0f, null);
    }
}
