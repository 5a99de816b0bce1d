/*
 * Handles the reply to a cart update made from AddressFragment. On success it clears the
 * fragment's focusOnCreate flag and goes back one screen. On failure it closes the whole checkout
 * flow and then shows a general error modal.
 */
package app.shop;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.cart.BBXCart;

import app.helpers.ChallengeLauncher;

/**
 * A callback that goes back on success or closes the checkout flow on error.
 */

public class ErrorBackCallback extends ApiCallback<BBXCart> {
    final AddressFragment fragment;

    public ErrorBackCallback(final AddressFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void failure(ApiError error) {
        fragment.getNavigationActivity().closeCheckoutFlow();
        ChallengeLauncher.showErrorModalResources(fragment.getMainActivity(), R.string.general_error_title, R.string.load_error_body, null);
    }

    @Override
    public void success(BBXCart responseData, retrofit2.Response response) {
        fragment.focusOnCreate = false;
        fragment.getHostActivity().onBackPressed();
    }
}
