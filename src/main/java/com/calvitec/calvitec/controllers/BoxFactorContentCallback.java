/*
 * Finishes one box-factor content request: both outcomes lower BoxFactorController.pendingRequests
 * by one and then notify state.listener with false.
 */
package com.calvitec.calvitec.controllers;

import com.calvitec.calvitec.models.cylevan.content.BoxFactorContent;

import app.api.IntegerMath;

import network.ApiCallback;
import network.ApiError;

import retrofit2.Response;

public class BoxFactorContentCallback extends ApiCallback {
    public final BoxFactorController.FactorRequestState state;

    public BoxFactorContentCallback(BoxFactorController.FactorRequestState state) {
        this.state = state;
    }

    @Override
    public void failure(ApiError error) {
        BoxFactorController.pendingRequests--;
        BoxFactorController.notifyRequestDone(false, state.listener);
    }

    @Override
    public void success(Object resultParam, Response response) {
        BoxFactorContent result = (BoxFactorContent
                ) resultParam;
        BoxFactorController.pendingRequests = IntegerMath.add(BoxFactorController.pendingRequests, -1);

        // The result goes into contentCache under state.key even when null, replacing whatever was
        // cached for that key; a failure leaves the cache untouched.
        BoxFactorController.contentCache.put(state.key, result);

        BoxFactorController.notifyRequestDone(false, state.listener); // boxfactor has changed, update
    }
}
