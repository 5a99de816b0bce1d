/*
 * Chains two requests in the checkout address flow. It receives the saved address and, depending
 * on the fragment's addressType, sends its identifier to CartManager as the cart's billing or
 * shipping address. The second callback passed in receives the result of that cart update. Any
 * failure, including an empty response, shows an error modal and closes the checkout flow.
 */
package app.shop;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.user.BBXUserAddress;

import app.api.CartManager;
import app.helpers.ChallengeLauncher;

/**
 * A callback that receives a saved address and sets it as the cart's billing or shipping address.
 */

public class AddressCallback extends ApiCallback<BBXUserAddress> {
    final AddressFragment fragment;
    final ApiCallback addressFragment;

    public AddressCallback(final AddressFragment fragment, final ApiCallback addressFragment) {
        super();
        this.fragment = fragment;
        this.addressFragment = addressFragment;
    }

    @Override
    public void failure(ApiError error) {
        // can't load the address for some reason
        ChallengeLauncher.showErrorModalResources(fragment.getMainActivity(), R.string.general_error_title, R.string.load_error_body, null);
        fragment.getNavigationActivity().closeCheckoutFlow();
    }

    @Override
    public void success(BBXUserAddress responseData, retrofit2.Response response) {
        // A successful call with no body is routed through failure, so the user sees the same
        // modal and the flow closes.
        if (responseData == null) {
            failure(new ApiError());
            return;
        }

        // Only addressType 1 selects billing; every other value falls through to shipping.
        if (fragment.addressType == 1) {
            EventTracker.logBillingAddressChanged(false);
            CartManager.updateBillingAddress(responseData.getIdentifier(), addressFragment);
        } else {
            EventTracker.logShippingAddressChanged(false);
            CartManager.updateShippingAddress(responseData.getIdentifier(), addressFragment);
        }
    }
}
