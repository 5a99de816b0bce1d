/*
 * Describes the payment method attached to a cart as Gson fills it: the card's last digits, the
 * card type, an identifier and a display label, all held as strings with plain accessors.
 */
package com.calvitec.calvitec.models.cart;

import com.google.gson.annotations.SerializedName;

public class BBXCartPaymentInfo {
    @SerializedName("credit_card_last4")
    private String mCreditCardNumberSuffix;
    @SerializedName("credit_card_type")
    private String mCreditCardType;
    /**
     * The identifier is a String here, unlike the Integer ids of cart items, so it compares as
     * text.
     */
    @SerializedName("id")
    private String mIdentifier;
    @SerializedName("label")
    private String mLabel;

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
        mCreditCardNumberSuffix = creditCardNumberSuffix;
    }

    public void setCreditCardType(String creditCardType) {
        mCreditCardType = creditCardType;
    }

    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }

    public void setLabel(String label) {
        mLabel = label;
    }
}
