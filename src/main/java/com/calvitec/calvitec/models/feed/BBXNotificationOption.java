/*
 * Describes one choice attached to a notification, read from JSON by Gson: a title, a target URL
 * string and an emphasis flag, exposed through plain accessors.
 */
package com.calvitec.calvitec.models.feed;

import com.google.gson.annotations.SerializedName;

public class BBXNotificationOption {
    /**
     * Null, not false, when the is_emphasized key is absent.
     */
    @SerializedName("is_emphasized")
    private Boolean mIsEmphasized;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("url")
    private String mUrlString;

//region Accessors

    public Boolean getIsEmphasized() {
        return mIsEmphasized;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrlString() {
        return mUrlString;
    }

//endregion ends Accessors

//region Mutators

    public void setIsEmphasized(Boolean isEmphasized) {
        mIsEmphasized = isEmphasized;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUrlString(String urlString) {
        mUrlString = urlString;
    }

//endregion
}
