/*
 * Gson model of one option inside a payment method, holding its card suffix, card type, id and
 * display label as strings, with plain accessors and no checks.
 */
package com.calvitec.calvitec.models.cart;

import com.google.gson.annotations.SerializedName;

/**
 * Class defining payment method options for generic shopping cart checkouts
 */
public class BBXCartPaymentMethodOption {

    // ****************************************
    // Private String
    // ****************************************
    @SerializedName("credit_card_last4")
    private String mCreditCardNumberSuffix;

    /**
     * Kept as the raw string from credit_card_type; no mapping to a card kind happens in this
     * class.
     */
    @SerializedName("credit_card_type")
    private String mCreditCardType;

    @SerializedName("id")
    private String mIdentifier;

    /**
     * Text for the option as served; nothing here builds it from the suffix or the type.
     */
    @SerializedName("label")
    private String mLabel;

    // ****************************************
    // Default Getters / Setters
    // ****************************************
    public String getCreditCardNumberSuffix() {
        return mCreditCardNumberSuffix;
    }

    public String getCreditCardType() {
        return mCreditCardType;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setCreditCardNumberSuffix(String creditCardNumberSuffix) {
        this.mCreditCardNumberSuffix = creditCardNumberSuffix;
    }

    public void setCreditCardType(String creditCardType) {
        this.mCreditCardType = creditCardType;
    }

    public void setIdentifier(String identifier) {
        this.mIdentifier = identifier;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }
}
