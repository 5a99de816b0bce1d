/*
 * Gson wrapper for a JSON object whose "value" key holds a boolean; getValue returns null when the
 * key is absent.
 */
package com.calvitec.calvitec.models.general;

import com.google.gson.annotations.SerializedName;

public class BBXBoolean
{
    @SerializedName("value")
    private Boolean mValue;

    public Boolean getValue()
    {
        return mValue;
    }

    public void setValue(Boolean value)
    {
        mValue = value;
    }
}
