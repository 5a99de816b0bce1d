/*
 * Error model whose title and message sit in a nested "error" object, either read from JSON or
 * built locally from two string resource ids resolved through DimensionUtils.getString. getMessage
 * and getTitle read through the wrapper, so they need error to be non-null.
 */
package com.calvitec.calvitec.models.general;

import utils.DimensionUtils;

import com.google.gson.annotations.SerializedName;

public class BBXError
{
    public class BBXErrorWrapped
    {
        @SerializedName("message")
        public String message;

        @SerializedName("title")
        public String title;

        /**
         * Private, so new wrappers are created only inside BBXError, as the int constructor does.
         */
        private BBXErrorWrapped()
        {
        }
    }

    @SerializedName("error")
    private BBXErrorWrapped error;

    public BBXError(int title, int message)
    {
        BBXError.BBXErrorWrapped wrapped = new BBXError.BBXErrorWrapped();
        wrapped.title = DimensionUtils.getString(title);
        wrapped.message = DimensionUtils.getString(message);
        this.error = wrapped;
    }

    public BBXErrorWrapped getError()
    {
        return error;
    }

    public String getMessage()
    {
        return error.message;
    }

    public String getTitle()
    {
        return error.title;
    }

    public void setError(BBXErrorWrapped error)
    {
        this.error = error;
    }
}
