package com.calvitec.calvitec.models.wrappers;

import com.calvitec.calvitec.models.config.BBXConfigSubscriptionVertical;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "subscription_verticals" array as a list of config verticals. The field is private, so
 * it is reached only through the getter and setter, which pass the same reference through and may
 * return null.
 */
public class BBXSubscriptionVerticalCollection {

    @SerializedName("subscription_verticals")
    private ArrayList<BBXConfigSubscriptionVertical> subscriptionVerticals;

    public ArrayList<BBXConfigSubscriptionVertical> getSubscriptionVerticals() {
        return subscriptionVerticals;
    }

    public void setSubscriptionVerticals(ArrayList<BBXConfigSubscriptionVertical> subscriptionVerticals) {
        this.subscriptionVerticals = subscriptionVerticals;
    }
}
