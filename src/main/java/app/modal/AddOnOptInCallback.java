/*
 * Handles the result of the second request, which adds the add-on to the box after
 * ConfirmAddOnCallback's opt-in succeeds. It reaches the fragment through its owner to hide the
 * loading modal, then either notifies the listener once or shows a generic error.
 */
package app.modal;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;

import app.helpers.ChallengeLauncher;
import app.api.ProductCache;
import network.ApiCallback;
import network.ApiError;

public class AddOnOptInCallback extends ApiCallback {

    /**
     * Only used to reach the fragment through getFragment().
     */
    public final AddOnConfirmationFragment.ConfirmAddOnCallback owner;

    public AddOnOptInCallback(AddOnConfirmationFragment.ConfirmAddOnCallback confirmAddOnCallback) {
        owner = confirmAddOnCallback;
    }

    @Override
    public void success(Object result, retrofit2.Response response) {
        BoxFactorOptionChoice choice = (BoxFactorOptionChoice) result;
        this.owner.getFragment().getNavigationActivity().hideModal("modal.screen.loading");

        // Clearing the listener after the call keeps the notification to once, the same rule
        // ConfirmAddOnCallback follows.
        if (owner.getFragment().addOnListener != null) {
            owner.getFragment().addOnListener.onProductChanged(ProductCache.getProduct(owner.getFragment().productId));
            owner.getFragment().addOnListener = null;
        }
    }

    @Override
    public void failure(ApiError apiError) {
        owner.getFragment().getNavigationActivity().hideModal("modal.screen.loading");
        ChallengeLauncher.showErrorModalResources(owner.getFragment().getMainActivity(), R.string.general_error_title, R.string.unexpected_error_capitalized, null);
    }
}
