/*
 * Picks the lowest-priced shipping method from a fetched list and asks CartManager to set it. It
 * passes itself to ShippingMethodSetCallback so that the caller's callback and the address
 * response can be answered afterwards. When the list is empty or cannot be loaded, the caller is
 * still told of success with the currently cached cart.
 */
package app.api;

import com.calvitec.calvitec.models.cart.BBXCart;
import com.calvitec.calvitec.models.cart.BBXCartShippingMethod;
import com.calvitec.calvitec.models.wrappers.BBXCartShippingMethodCollection;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

import java.util.List;

public class CheapestShippingCallback extends ApiCallback<BBXCartShippingMethodCollection> {
    public final ApiCallback<BBXCart> callback;
    /**
     * The response of the address change that started the chain, handed to the caller in place of
     * later responses.
     */
    public final Response originalResponse;

    public CheapestShippingCallback(ApiCallback<BBXCart> callback,
                                    Response originalResponse)
    {
        this.callback = callback;
        this.originalResponse = originalResponse;
    }

    // This function picks the cheapest method and chooses it.
    @Override
    public void success(BBXCartShippingMethodCollection methods, Response original) {
        List<BBXCartShippingMethod> all = methods.getShippingMethods();

        if (all == null || all.size() <= 0) {
            if (callback != null) {
                callback.success(CartManager.getInstance().cart, originalResponse);
            }

            return;
        }

        BBXCartShippingMethod methodVar = all.get(0);

        // Prices are parsed as floats on each pass. With <=, ties go to the later entry: prices 5,
        // 3, 3 pick the third.
        for (BBXCartShippingMethod candidateVar: all) {
            Float methodPrice = Float.valueOf(methodVar.getPrice().getAmount());

            Float candidatePrice = Float.valueOf(candidateVar.getPrice().getAmount());

            // If the price is <= make sure to default to the last of the cheapest.
            if (candidatePrice <= methodPrice) {
                methodVar = candidateVar;
            }
        }

        CartManager.updateShippingMethod(methodVar.getIdentifier(), new ShippingMethodSetCallback(this));
    }

    // This method is reached when the list of shipping methods can't be loaded.
    @Override
    public void failure(ApiError error) {
        if (callback != null) {
            callback.success(CartManager.getInstance().cart, originalResponse);
        }
    }
}
