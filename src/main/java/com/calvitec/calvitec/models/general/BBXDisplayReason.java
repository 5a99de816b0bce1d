/*
 * Gson model holding the "text" key of a display reason; its setter is named setmText.
 */
package com.calvitec.calvitec.models.general;

import com.google.gson.annotations.SerializedName;

public class BBXDisplayReason
{
    @SerializedName("text")
    private String mText;

    public String getText()
    {
        return mText;
    }

    public void setmText(String text)
    {
        mText = text;
    }
}
