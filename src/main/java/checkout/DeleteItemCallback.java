/*
 * Handles the delete-item response for a CartFragment. Both outcomes first close the checkout
 * flow. Success applies the returned cart to the list, while failure shows a general load error
 * modal.
 */
package checkout;

import app.helpers.ChallengeLauncher;
import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.cart.BBXCart;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class DeleteItemCallback extends ApiCallback {
    public final CartFragment fragment;

    public DeleteItemCallback(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Object result, Response response) {
        BBXCart bbxCart = (BBXCart) result;
        fragment.getNavigationActivity().closeCheckoutFlow();
        // A null result still reaches onCartUpdated, which ignores null carts and keeps the
        // current rows.
        fragment.onCartUpdated(bbxCart);
    }

    @Override
    public void failure(ApiError error) {
        fragment.getNavigationActivity().closeCheckoutFlow();
        ChallengeLauncher.showErrorModalResources(fragment.getMainActivity(), R.string.general_error_title, R.string.load_error_body, null);
    }
}
