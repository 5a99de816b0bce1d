/*
 * Loads all returned box factors into BoxFactorController's cache, then answers the caller's
 * callback, if any, with the SAMPLE_CHOICE factors read back from that cache rather than from the
 * response itself. Failures are passed on unchanged. With no callback the result is still cached
 * and a failure is dropped.
 */
package com.calvitec.calvitec.controllers;

import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactorCollection;

import network.ApiCallback;
import network.ApiError;

import retrofit2.Response;

public class BoxFactorsCallback extends ApiCallback {

    public final BoxFactorController.FactorsRequestState state;

    public BoxFactorsCallback(BoxFactorController.FactorsRequestState state) {
        this.state = state;
    }

    @Override
    public void failure(ApiError error) {
        if (state.callback != null) {
            state.callback.failure(error);
        }
    }

    @Override
    public void success(Object resultParam, Response response) {
        BoxFactorCollection result = (BoxFactorCollection) resultParam;
        BoxFactorController.cacheBoxFactors(result.getBoxFactors());

        if (state.callback != null) {
            // only the sample choices are returned
            state.callback.success(
                    BoxFactorController.getBoxFactorsByType(BoxFactor.BoxFactorType.SAMPLE_CHOICE), response);
        }
    }
}
