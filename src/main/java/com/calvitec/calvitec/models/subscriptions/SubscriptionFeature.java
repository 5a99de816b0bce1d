/*
 * Gson-mapped description of a subscription feature: its identifier, description text and price,
 * plus the product, subscription, vertical and first shipping cycle it belongs to. Plain getters
 * and setters expose each field, and isMens() derives a flag from the vertical id.
 */
package com.calvitec.calvitec.models.subscriptions;

import com.google.gson.annotations.SerializedName;

public class SubscriptionFeature {

    @SerializedName("first_shipping_cycle_id")
    private Integer firstShippingCycleId;

    @SerializedName("identifier")
    private String identifier;

    /**
     * Holds the JSON description key under the name info.
     */
    @SerializedName("description")
    private String info;

    /**
     * Kept as the string received; nothing here parses it as a number.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("product_id")
    private Integer productId;

    @SerializedName("subscription_feature_id")
    private Integer subscriptionFeatureId;

    @SerializedName("subscription_id")
    private Integer subscriptionId;

    @SerializedName("vertical_id")
    private Integer verticalId;


    public Integer getFirstShippingCycleId() {
        return firstShippingCycleId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getInfo() {
        return info;
    }

    public String getPrice() {
        return price;
    }

    public Integer getProductId() {
        return productId;
    }

    public Integer getSubscriptionFeatureId() {
        return subscriptionFeatureId;
    }

    public Integer getSubscriptionId() {
        return subscriptionId;
    }

    public Integer getVerticalId() {
        return verticalId;
    }

    public boolean isMens() {
        // verticalId is unboxed only after the null check, so a null id returns false instead of
        // throwing, and only the value 2 returns true.
        return verticalId != null && verticalId == 2;
    }

    public void setFirstShippingCycleId(Integer firstShippingCycleId) {
        this.firstShippingCycleId = firstShippingCycleId;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setSubscriptionFeatureId(Integer subscriptionFeatureId) {
        this.subscriptionFeatureId = subscriptionFeatureId;
    }

    public void setSubscriptionId(Integer subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setVerticalId(Integer verticalId) {
        this.verticalId = verticalId;
    }
}
