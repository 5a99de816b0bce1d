/*
 * Gson model of a placed order's confirmation, carrying the order id, grand total and item count
 * with plain accessors.
 */
package com.calvitec.calvitec.models.cart;

import com.google.gson.annotations.SerializedName;

/**
 * Class defining a confirmation for shopping cart checkouts
 */
public class BBXCheckoutConfirmation {

    // ****************************************
    // Private Fields
    // ****************************************
    @SerializedName("grand_total")
    private Integer mGrandTotal;

    @SerializedName("order_id")
    private String mOrderId;

    /**
     * Like grand_total, this is an Integer, so a missing key stays null rather than 0; callers
     * that unbox it must check for null first.
     */
    @SerializedName("total_items")
    private Integer mTotalItems;

    // ****************************************
    // Default Getters / Setters
    // ****************************************
    public Integer getGrandTotal() {
        return mGrandTotal;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public Integer getTotalItems() {
        return mTotalItems;
    }

    public void setGrandTotal(Integer grandTotal) {
        this.mGrandTotal = grandTotal;
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    public void setTotalItems(Integer totalItems) {
        this.mTotalItems = totalItems;
    }
}
