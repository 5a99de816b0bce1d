/*
 * Wraps the JSON subscription_features array so Gson can deserialize it into a list of
 * SubscriptionFeature records.
 */
package com.calvitec.calvitec.models.subscriptions;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class SubscriptionFeatureCollection {

    @SerializedName("subscription_features")
    private ArrayList<SubscriptionFeature> features;

    /**
     * Returns the held list itself, or null when the subscription_features key was absent.
     */
    public ArrayList<SubscriptionFeature> getFeatures() {
        return features;
    }
}
