package com.calvitec.calvitec.apis;

import com.calvitec.calvitec.models.subscriptions.SubscriptionFeatureCollection;

import retrofit2.Call;

import retrofit2.http.GET;

public interface SubscriptionApi {

    /**
     * Returns the subscription feature list and takes no parameters.
     */
    @GET("subscriptions/features")
    Call<SubscriptionFeatureCollection> getSubscriptionFeatures();

}
