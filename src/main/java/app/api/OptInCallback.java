/*
 * On a successful opt-in reply, sets BoxFactorController.optInSucceeded before passing the result
 * to the delegate; failures are forwarded without touching the flag.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.models.cylevan.OptIn;

import retrofit2.Response;

public class OptInCallback extends ApiCallback<OptIn> {

    public final ApiCallback delegate;

    public OptInCallback(ApiCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void failure(ApiError apiError) {
        if(delegate != null) {
            delegate.failure(apiError);
        }
    }

    @Override
    public void success(OptIn target, Response response) {

        // Set before the delegate runs, so code in the delegate already sees the flag as true.
        BoxFactorController.optInSucceeded = true;

        if(delegate != null) {
            delegate.success(target, response);
        }
    }
}
