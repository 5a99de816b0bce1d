package com.calvitec.calvitec.models.subscriptions;

import y9.b_2;

public class SubscriptionFeature {

    @b_2("first_shipping_cycle_id")
    private Integer firstShippingCycleId;

    @b_2("identifier")
    private String identifier;

    /**
     * The field name differs from its key: info holds the description value.
     */
    @b_2("description")
    private String info;

    @b_2("price")
    private String price;

    @b_2("product_id")
    private Integer productId;

    @b_2("subscription_feature_id")
    private Integer subscriptionFeatureId;

    @b_2("subscription_id")
    private Integer subscriptionId;

    @b_2("vertical_id")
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

    /**
     * A null vertical id gives false rather than failing when the Integer is unboxed for the
     * comparison.
     */
    public boolean isMens() {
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
