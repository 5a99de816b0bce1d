/*
 * Response handler for one of the order detail screen's loads. The fragment's availableCount holds
 * how many loads are still outstanding, and the response that brings it to zero or below hides the
 * loading indicator.
 */
package app.account.settings;

import com.calvitec.calvitec.models.cart.BBXCart;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class CartLoadCallback extends ApiCallback<BBXCart> {

    public final OrderDetailFragment fragment;

    public CartLoadCallback(OrderDetailFragment fragment){
        this.fragment= fragment;
    }

    @Override
    public void failure(ApiError error) {
        if (--fragment.availableCount <= 0) {
            fragment.hideLoading();
        }
    }

    @Override
    public void success(BBXCart bbxCart, Response response) {
        if (--fragment.availableCount <= 0) {
            fragment.hideLoading();
        }
    }
}
