/*
 * Shows a dialog that confirms an add-on purchase and fills the billing terms with the product's
 * price. On Accept it opts the account into the add-on program. ConfirmAddOnCallback then starts a
 * second request that adds the product to the box, and AddOnOptInCallback handles that result and
 * notifies addOnListener. The caller sets productId, and optionally productPriceText and
 * addOnListener, before the view is created. Each callback hides the loading modal that Accept
 * opened.
 */
package app.modal;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.cylevan.OptIn;
import com.calvitec.calvitec.models.product.Product;

import app.helpers.ChallengeLauncher;
import app.api.OptInCallback;
import app.api.ProductCache;
import app.listeners.AddOnListener;
import app.ui.ActionFragment;
import network.ApiCallback;
import network.ApiError;
import animation.AnimationHelper;
import animation.ThemeColors;

public class AddOnConfirmationFragment extends ActionFragment {

    public View dialogView, alphaView;
    /**
     * Id of the add-on product. It is used to look up the price in ProductCache and is passed to
     * addAddOnToBox after a successful opt-in.
     */
    public Integer productId;
    /**
     * Fallback price text, used only when ProductCache returns no product for productId.
     */
    public String productPriceText;
    /**
     * Notified with the product after success, then set to null so it fires at most once.
     */
    public AddOnListener addOnListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.modal_fragment_box_customization_add_on_confirmation, container, false);

        // A null productId starts back navigation, but the rest of the view is still built below.
        if (productId == null) {
            getNavigationActivity().onBackPressed();
        }

        // Back buttons
        view.findViewById(com.facebook.R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same modal tag that ConfirmAddOnCallback hides after a successful
                // opt-in.
                getNavigationActivity().hideModal("modal.addon.add");
            }
        });

        // Accept button
        view.findViewById(R.id.header_banner_view).setBackgroundColor(ThemeColors.getAccentColor());
        view.findViewById(R.id.accept_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opt in to add-ons
                getNavigationActivity().showScreenLoading("Confirming Products...");

                // The callback is wrapped in OptInCallback, which reports the opt-in result to
                // success or failure.
                ConfirmAddOnCallback callback = new ConfirmAddOnCallback();
                BoxFactorController.getService().optInToAddOns("calvitec_plus", 1).enqueue(new OptInCallback(callback));
            }
        });

        // Terms & Conditions
        SpannableString s = new SpannableString("By tapping \"Accept\" below, you are agreeing to the billing Terms & Conditions of the Acme Add On program.");
        // Offsets 59 to 77 (end exclusive) cover exactly "Terms & Conditions" in the sentence
        // above, so any change to that wording means recounting them.
        s.setSpan(new UnderlineSpan(), 59, 77, 0);
        ((TextView) view.findViewById(R.id.terms_text_1)).setText(s);

        // The whole text view opens the terms, not only the underlined span.
        view.findViewById(R.id.terms_text_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getNavigationActivity().showFragment(
                        WebViewFragment.newInstance("Terms & Conditions", Region.getTermsUrl(), null),
                        "modal.webview");
            }
        });

        // Get product to get the real price
        Product product = ProductCache.getProduct(productId);

        // Fill in payment second terms field
        if(product != null) {
            ((TextView) view.findViewById(R.id.terms_text_2)).setText("Your payment method will be automatically billed the additional " + FormatUtils.formatPrice(product.getPrice()) + " on the " + (BoxFactorController.billingCycle.intValue() == 2 ? "15th" : "1st") + " of the month. Taxes will be calculated at the time of billing. Your item(s) will ship (for free!) with your " + BoxFactorController.getBoxMonth(null) + " box.");
        } else if(productPriceText != null) {
            ((TextView) view.findViewById(R.id.terms_text_2)).setText("Your payment method will be automatically billed the additional " + productPriceText + " on the " + (BoxFactorController.billingCycle.intValue() == 2 ? "15th" : "1st") + " of the month. Taxes will be calculated at the time of billing. Your item(s) will ship (for free!) with your " + BoxFactorController.getBoxMonth(null) + " box.");
        } else {
            // Use a generic message with incomplete price info
            ((TextView) view.findViewById(R.id.terms_text_2)).setText("Your payment method will be automatically billed the additional add-on cost on the " + (BoxFactorController.billingCycle.intValue() == 2 ? "15th" : "1st") + " of the month. Taxes will be calculated at the time of billing. Your item(s) will ship (for free!) with your " + BoxFactorController.getBoxMonth(null) + " box.");
        }

        // Animate in
        dialogView = view.findViewById(R.id.dialog);
        // The dialog scales in over 300 ms while the backdrop fades to 0.4 alpha over 150 ms. The
        // price text set above uses the cached price, then productPriceText, then a generic
        // wording, and names the 15th when billingCycle is 2 and the 1st otherwise.
        AnimationHelper.scaleIn(dialogView, 300, null);
        alphaView = view.findViewById(R.id.alpha_view);
        AnimationHelper.fadeAnimate(alphaView, 150, 0f, 0.4f, null);

        return view;
    }

    @Override
    public void animateOut(Runnable callback) {
        // Only the 150 ms scale-out carries the caller's callback, so the shorter 100 ms fade has
        // already ended when the callback runs.
        AnimationHelper.scaleAnimate(dialogView, 1f, 0f, 1f, 0f, 150, callback);
        AnimationHelper.fadeAnimate(alphaView, 100, 0.4f, 0f, null);
    }

    /**
     * The api callback called after the confirm add on has been finished
     *
     */
    public class ConfirmAddOnCallback extends ApiCallback {

        @Override
        public void success(Object result, retrofit2.Response response) {
            // On success this hides the loading modal and the confirmation modal, then either adds
            // the product or notifies the listener directly.
            OptIn optIn = (OptIn) result;
            getNavigationActivity().hideModal("modal.screen.loading");

            getNavigationActivity().hideModal("modal.addon.add");

            // For a positive id, one unit is added to the box and listener notification moves to
            // AddOnOptInCallback, which gets this callback so it can reach the fragment.
            if (productId != null && productId > 0) {
                getNavigationActivity().showScreenLoading("Adding Products...");
                BoxFactorController.addAddOnToBox(productId, 1, new AddOnOptInCallback(this));
            }
            else if(addOnListener != null) {
                addOnListener.onProductChanged(ProductCache.getProduct(productId));
                addOnListener = null;
            }
        }

        @Override
        public void failure(ApiError error) {
            getNavigationActivity().hideModal("modal.screen.loading");
            // On failure the loading modal closes and a generic error is shown, while the
            // confirmation modal stays open.
            ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.general_error_title, R.string.unexpected_error_capitalized, null);
        }

        /**
         * Gives AddOnOptInCallback, a separate class, access to the enclosing fragment's fields
         * and navigation.
         */
        public AddOnConfirmationFragment getFragment() {
            return AddOnConfirmationFragment.this;
        }
    }
}
