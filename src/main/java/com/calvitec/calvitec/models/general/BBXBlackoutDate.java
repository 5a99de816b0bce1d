/*
 * Gson model pairing a blackout date with the vertical code it applies to. The date stays the raw
 * string from "blackout_date" and is never parsed here, so callers interpret its format
 * themselves.
 */
package com.calvitec.calvitec.models.general;

import com.google.gson.annotations.SerializedName;

public class BBXBlackoutDate
{
    @SerializedName("blackout_date")
    private String mBlackoutDateString;

    @SerializedName("vertical_code")
    private String mVerticalCode;

    public String getBlackoutDateString()
    {
        return mBlackoutDateString;
    }

    public String getVerticalCode()
    {
        return mVerticalCode;
    }

    public void setBlackoutDateString(String blackoutDateString)
    {
        mBlackoutDateString = blackoutDateString;
    }

    public void setVerticalCode(String verticalCode)
    {
        mVerticalCode = verticalCode;
    }
}
