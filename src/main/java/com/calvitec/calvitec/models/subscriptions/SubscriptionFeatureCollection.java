package com.calvitec.calvitec.models.subscriptions;

import java.util.ArrayList;

import y9.b_2;

public class SubscriptionFeatureCollection {

    /**
     * Named features in code but read from the subscription_features key.
     */
    @b_2("subscription_features")
    private ArrayList<SubscriptionFeature> features;

    public ArrayList<SubscriptionFeature> getFeatures() {
        return features;
    }
}
