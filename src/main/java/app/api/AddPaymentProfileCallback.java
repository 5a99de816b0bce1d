/*
 * Handles the reply to a request that adds a payment profile. A successful HTTP response stores
 * the returned profile in the shared PaymentProfileManager list and then passes it to the wrapped
 * callback. A non-2xx response becomes an ApiError carrying the server's message, and transport
 * failures go straight to the wrapped callback.
 */
package app.api;

import network.ApiError;

import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfile;

import org.json.JSONObject;

import retrofit2.Response;

public class AddPaymentProfileCallback extends BBXCallback<PaymentProfile>{

    /**
     * The caller's callback; it may be null, so every use is guarded.
     */
    public final BBXCallback callback;

    public AddPaymentProfileCallback(BBXCallback callback) {
        this.callback = callback;
    }


    @Override
    public void failure(ApiError apiError) {
        if (this.callback != null) {
            this.callback.failure(apiError);
        }
    }

    @Override
    public void success(PaymentProfile paymentProfile, Response response) {

        // success can be called with an unsuccessful response, so the HTTP status decides which
        // path runs.
        if (response.isSuccessful()) {

            // Stored before the caller is told, so the caller already finds the new profile in the
            // shared list.
            PaymentProfileManager.paymentProfiles.addPaymentProfile(paymentProfile);

            // add a null check just in case
            if (this.callback != null) {
                this.callback.success(paymentProfile, response);
            }

        } else {

            String errorMessage = "";
            if (response.errorBody() != null) {
                try {

                    // Expects a body shaped like {"error":{"message":"..."}}; a missing key or
                    // invalid JSON throws and is caught below.
                    JSONObject errorJson = new JSONObject(response.errorBody().string());

                    JSONObject errorObject = errorJson.getJSONObject("error");
                    errorMessage = errorObject.getString("message");
                } catch (Exception e) {
                    // an unreadable error body leaves the message empty
                    errorMessage = "";
                }
            }

            // create an error object
            if (this.callback != null) {
                // Only the message is set on the new ApiError; the status code is not copied into
                // it.
                ApiError apiError = new ApiError();
                apiError.message = errorMessage;

                this.callback.failure(apiError);
            }
        }
    }
}
