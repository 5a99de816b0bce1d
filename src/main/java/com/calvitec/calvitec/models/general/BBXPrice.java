/*
 * Price model holding amount and currency as strings. The constructor runs currency through
 * FormatUtils.resolveCurrency, but setCurrency stores its argument as given, and displayString
 * delegates formatting to FormatUtils.formatPrice.
 */
package com.calvitec.calvitec.models.general;

import com.calvitec.calvitec.controllers.FormatUtils;

import com.google.gson.annotations.SerializedName;

public class BBXPrice
{
    /**
     * Public, so callers can change it directly without going through setAmount.
     */
    @SerializedName("amount")
    public String mAmount;

    @SerializedName("currency")
    public String mCurrency;

    public BBXPrice(String currency, String amount)
    {
        mCurrency = FormatUtils.resolveCurrency(currency);
        mAmount = amount;
    }

    public String displayString()
    {
        return FormatUtils.formatPrice(this);
    }

    public String getAmount()
    {
        return mAmount;
    }

    public String getCurrency()
    {
        return mCurrency;
    }

    public Double getDoubleAmount()
    {
        // A null amount gives 0.0; non-numeric text makes Double.valueOf throw
        // NumberFormatException.
        return mAmount != null ? Double.valueOf(mAmount) : 0.0;
    }

    public void setAmount(String amount)
    {
        mAmount = amount;
    }

    public void setCurrency(String currency)
    {
        mCurrency = currency;
    }
}
