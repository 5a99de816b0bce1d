/*
 * Pairs a feedback form from "form" with the product identifier from "product_id". The identifier
 * is a boxed Integer that is null when absent, and unboxing it then throws NullPointerException.
 */
package com.calvitec.calvitec.models.wrappers;

import com.calvitec.calvitec.models.feedback.BBXProductFeedbackForm;

import com.google.gson.annotations.SerializedName;

public class BBXProductFeedbackFormCollection {

    @SerializedName("form")
    public BBXProductFeedbackForm mForm;

    @SerializedName("product_id")
    public Integer mProductIdentifier;

    //////////PUBLIC METHODS//////////

    public BBXProductFeedbackForm getForm() {

        return mForm;
    }

    public Integer getProductIdentifier() {

        return mProductIdentifier;
    }

    public void setForm(BBXProductFeedbackForm form) {

        this.mForm = form;
    }

    public void setProductIdentifier(Integer productIdentifier) {

        this.mProductIdentifier = productIdentifier;
    }
}
