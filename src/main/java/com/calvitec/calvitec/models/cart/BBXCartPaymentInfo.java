package com.calvitec.calvitec.models.cart;

import y9.b_2;

/**
 * Card summary shown for a cart. Its presence alone satisfies the payment check in
 * needsAdditionalPaymentDetails. The identifier is a String, unlike the Integer item ids.
 */
public class BBXCartPaymentInfo {
    @b_2("credit_card_last4")
    private String mCreditCardNumberSuffix;
    @b_2("credit_card_type")
    private String mCreditCardType;
    @b_2("id")
    private String mIdentifier;
    @b_2("label")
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
