/*
 * Gson model of the payment choices offered for one checkout: the list of methods, a default
 * credit card id, and a points amount with its value. The two points getters replace a missing
 * value with a zero string, so callers can parse the result without a null check. The other
 * getters return fields exactly as stored, which may be null.
 */
package com.calvitec.calvitec.models.cart;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Class defining the payment methods available for a cart checkout
 */
public class BBXCartPaymentMethodCollection {

    // ****************************************
    // Private Fields
    // ****************************************
    @SerializedName("default_creditcard_id")
    private String mDefaultCCIdentifier;

    @SerializedName("payment_methods")
    private ArrayList<BBXCartPaymentMethod> mPaymentMethods;

    @SerializedName("points_applicable")
    private String mPointsApplicable;

    @SerializedName("points_applicable_value")
    private String mPointsApplicableValue;

    // ****************************************
    // Default Getters / Setters
    // ****************************************
    public String getDefaultCCIdentifier() {
        return mDefaultCCIdentifier;
    }

    public ArrayList<BBXCartPaymentMethod> getPaymentMethods() {
        return mPaymentMethods;
    }

    public void setDefaultCCIdentifier(String defaultCCIdentifier) {
        this.mDefaultCCIdentifier = defaultCCIdentifier;
    }

    public void setPaymentMethods(ArrayList<BBXCartPaymentMethod> paymentMethods) {
        this.mPaymentMethods = paymentMethods;
    }

    public void setPointsApplicable(String pointsApplicable) {
        this.mPointsApplicable = pointsApplicable;
    }

    public void setPointsApplicableValue(String pointsApplicableValue) {
        this.mPointsApplicableValue = pointsApplicableValue;
    }

    // ****************************************
    // Custom Getters / Setters
    // ****************************************
    public String getPointsApplicable() {
        // A response without points_applicable yields the string 0 here rather than null.
        if (mPointsApplicable == null) {
            return "0";
        }

        return mPointsApplicable;
    }

    /**
     * Same null fallback, but the default is 0.0, a decimal value rather than a whole count.
     */
    public String getPointsApplicableValue() {
        if (mPointsApplicableValue == null) {
            return "0.0";
        }

        return mPointsApplicableValue;
    }
}
