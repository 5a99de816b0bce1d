/*
 * Passes the outcome of a factor-list request straight to BoxFactorController.putFactorList;
 * unlike the other box-factor callbacks, neither branch touches pendingRequests or notifies a
 * listener here.
 */
package com.calvitec.calvitec.controllers;

import java.util.ArrayList;

import network.ApiCallback;
import network.ApiError;

import retrofit2.Response;

/**
 * Both outcomes record under state.key: null on failure, and the parsed list on success.
 */
public class BoxFactorListCallback extends ApiCallback {

    public final BoxFactorController.ListRequestState state;

    public BoxFactorListCallback(BoxFactorController.ListRequestState state) {
        this.state = state;
    }

    @Override
    public void failure(ApiError error) {
        BoxFactorController.putFactorList(state.key, null);
    }

    @Override
    public void success(Object resultParam, Response response) {
        // Raw cast: a non-list result throws ClassCastException before anything is stored.
        ArrayList result = (ArrayList) resultParam;
        BoxFactorController.putFactorList(state.key, result);
    }
}
