/*
 * Handles the result of placing an order. A call whose error body carries 3-D Secure device data
 * or challenge data becomes a failure holding that JSON for the place-order callback. Any other
 * outcome refreshes the cart, clears the user session cache and reports the confirmation as
 * success. A failed call notifies cart listeners again and forwards the error.
 */
package app.api;

import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cart.BBXCheckoutConfirmation;

import network.ApiCallback;
import network.ApiError;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class CheckoutCallback extends ApiCallback {
    public final PlaceOrderCallback placeOrderCallback;

    public CheckoutCallback(PlaceOrderCallback placeOrderCallback) {
        this.placeOrderCallback = placeOrderCallback;
    }
    @Override
    public void failure(ApiError error) {
        CartManager.notifyCartUpdated(CartManager.getInstance());
        // The inner callback is optional; without one, only the cart notification happens.
        if (placeOrderCallback.callback != null) placeOrderCallback.callback.failure(error);
    }

    @Override
    public void success(Object object, Response response) {
        BBXCheckoutConfirmation checkoutConfirmation = (BBXCheckoutConfirmation) object;
        try {
            // OkHttp's string() consumes the error body, so it can be read only once.
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                String errorStr = errorBody.string();
                JSONObject errorObj = new JSONObject(errorStr);
                ApiError error = new ApiError();
                // getJSONObject throws when "error" is missing or the body is not JSON. The catch
                // below then logs it, and the code falls through to the success path.
                JSONObject rootObj = errorObj.getJSONObject("error");
                // A 3-D Secure step is reported as a failure carrying its data
                if (rootObj.has("threeDSDeviceDataCollection")) {
                    errorObj = rootObj.getJSONObject("threeDSDeviceDataCollection");
                    // With no inner callback, the 3-D Secure data is dropped and execution goes on
                    // to the refresh and success steps below.
                    if (errorObj != null && placeOrderCallback.callback != null) {
                        error.threeDSData = errorObj;
                        placeOrderCallback.callback.failure(error);
                        return;
                    }
                } else if (rootObj.has("threeDSChallengeData")) {
                    errorObj = rootObj.getJSONObject("threeDSChallengeData");
                    if (errorObj != null && placeOrderCallback.callback != null) {
                        error.threeDSData = errorObj;
                        placeOrderCallback.callback.failure(error);
                        return;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs both for a normal confirmation and for an error body without 3-D Secure data,
        // so in both cases the cart is refreshed and the session cache cleared.
        CartManager.refreshCart();
        UserSession.getInstance(null).clearCache();
        if (placeOrderCallback.callback != null) {
            placeOrderCallback.callback.success(checkoutConfirmation, response);
        }
    }
}
