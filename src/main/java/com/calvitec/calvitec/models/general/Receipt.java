/*
 * Gson model of a billing receipt whose money fields are kept as raw strings and whose points used
 * is an Integer. The status arrives as text in "billing_status"; getBillingStatus converts it to a
 * ReceiptStatus and caches it, and getBillingStatusString turns that enum back into display text.
 */
package com.calvitec.calvitec.models.general;

import com.google.gson.annotations.SerializedName;

/**
 * Represents an itemized receipt.
 */
public class Receipt
{
    public enum ReceiptStatus
    {
        UNKNOWN, BILLED, PENDING, BREAKAGE
    }
    
    @SerializedName("billing_status")
    private String billingStatusString;
    private ReceiptStatus billingStatus = ReceiptStatus.UNKNOWN;

    @SerializedName("credit")
    private String credit;

    @SerializedName("currency")
    private String currency;

    /**
     * Null when the key is absent; the money fields are strings, so arithmetic on them needs
     * parsing first.
     */
    @SerializedName("points_used")
    private Integer pointsUsed;

    @SerializedName("points_used_value")
    private String pointsUsedValue;

    @SerializedName("service_fee")
    private String serviceFee;

    @SerializedName("shipping")
    private String shipping;

    @SerializedName("subtotal")
    private String subtotal;

    @SerializedName("tax")
    private String tax;

    @SerializedName("total")
    private String total;

    /**
     * Only a recognised status is cached. Null or unknown text yields UNKNOWN and is read again on
     * the next call. Matching is case-sensitive, so "billed" becomes BILLED and is returned
     * directly afterwards, while "Billed" stays UNKNOWN.
     */
    public ReceiptStatus getBillingStatus()
    {
        if (billingStatus != ReceiptStatus.UNKNOWN)
        {
            return billingStatus;
        }

        if (billingStatusString == null)
        {
            return ReceiptStatus.UNKNOWN;
        }

        if (billingStatusString.equals("billed"))
        {
            billingStatus = ReceiptStatus.BILLED;
        }
        else if (billingStatusString.equals("pending"))
        {
            billingStatus = ReceiptStatus.PENDING;
        }
        else if (billingStatusString.equals("breakage"))
        {
            billingStatus = ReceiptStatus.BREAKAGE;
        }

        return billingStatus;
    }

    /**
     * The display text does not always equal the JSON text: "breakage" shows as "billing issue",
     * and UNKNOWN gives an empty string.
     */
    public String getBillingStatusString()
    {
        switch (getBillingStatus())
        {
            case BILLED:
                return "billed";
            case PENDING:
                return "pending";
            case BREAKAGE:
                return "billing issue";
            case UNKNOWN:
            default:
                return "";
        }
    }

    public String getCredit()
    {
        return credit;
    }

    public String getCurrency()
    {
        return currency;
    }

    public Integer getPointsUsed()
    {
        return pointsUsed;
    }

    public String getPointsUsedValue()
    {
        return pointsUsedValue;
    }

    public String getServiceFee()
    {
        return serviceFee;
    }

    public String getShipping()
    {
        return shipping;
    }

    public String getSubtotal()
    {
        return subtotal;
    }

    public String getTax()
    {
        return tax;
    }

    public String getTotal()
    {
        return total;
    }
}
