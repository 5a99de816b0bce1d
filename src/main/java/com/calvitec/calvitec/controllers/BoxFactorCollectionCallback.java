/*
 * Finishes one box-factor collection request: both outcomes lower
 * BoxFactorController.pendingRequests by one and then notify state.listener with false. Only a
 * successful, non-null result writes anything, storing its factors under state.key in
 * factorsByVertical; a failure or null result leaves any earlier entry for that key in place.
 */
package com.calvitec.calvitec.controllers;

import com.calvitec.calvitec.models.cylevan.BoxFactorCollection;

import app.api.IntegerMath;

import network.ApiCallback;
import network.ApiError;

import retrofit2.Response;

public class BoxFactorCollectionCallback extends ApiCallback {
    public final BoxFactorController.FactorRequestState state;

    public BoxFactorCollectionCallback(BoxFactorController.FactorRequestState state) {
        this.state = state;
    }


    @Override
    public void failure(ApiError error) {
        BoxFactorController.pendingRequests--;
        BoxFactorController.notifyRequestDone(false, state.listener);
    }

    @Override
    public void success(Object resultParam, Response response) {
        BoxFactorCollection result = (BoxFactorCollection) resultParam;
        BoxFactorController.pendingRequests = IntegerMath.add(BoxFactorController.pendingRequests, -1);

        if (result != null) {

            BoxFactorController.factorsByVertical.put(state.key, result.getBoxFactors());
        }
        BoxFactorController.notifyRequestDone(false, state.listener);
    }
}
