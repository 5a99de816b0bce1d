/*
 * Gson model for a text section with "heading" and "body" keys; both stay raw strings, null when
 * the key is absent.
 */
package com.calvitec.calvitec.models.general;

import com.google.gson.annotations.SerializedName;

public class BBXTextSection
{
    @SerializedName("body")
    private String mBody;

    @SerializedName("heading")
    private String mHeading;

    public String getBody()
    {
        return mBody;
    }

    public String getHeading()
    {
        return mHeading;
    }

    public void setBody(String body)
    {
        mBody = body;
    }

    public void setHeading(String heading)
    {
        mHeading = heading;
    }
}
