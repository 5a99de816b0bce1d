/*
 * Holds one notification read from JSON through Gson's @SerializedName keys: a title, a message,
 * an image, a visibility flag and a list of BBXNotificationOption entries, with plain getters and
 * setters and no derived logic.
 */
package com.calvitec.calvitec.models.feed;

import com.calvitec.calvitec.models.general.BBXImage;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXNotification {
    @SerializedName("id")
    private Integer mIdentifier;

    @SerializedName("image")
    private BBXImage mImage;

    /**
     * A Boolean wrapper, so it is null rather than false when the is_visible key is absent.
     */
    @SerializedName("is_visible")
    private Boolean mIsVisible;

    @SerializedName("message")
    private String mMessage;

    /**
     * The getter and setter hand over this same list object, so changes made through either side
     * are seen by the notification.
     */
    @SerializedName("options")
    private ArrayList<BBXNotificationOption> mOptions;

    @SerializedName("title")
    private String mTitle;

//region Accessors

    public Integer getIdentifier() {
        return mIdentifier;
    }

    public BBXImage getImage() {
        return mImage;
    }

    public Boolean getIsVisible() {
        return mIsVisible;
    }

    public String getMessage() {
        return mMessage;
    }

    public ArrayList<BBXNotificationOption> getOptions() {
        return mOptions;
    }

    public String getTitle() {
        return mTitle;
    }

//endregion ends Accessors

//region Mutators

    public void setIdentifier(Integer identifier) {
        mIdentifier = identifier;
    }

    public void setImage(BBXImage image) {
        mImage = image;
    }

    public void setIsVisible(Boolean isVisible) {
        mIsVisible = isVisible;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setOptions(ArrayList<BBXNotificationOption> options) {
        mOptions = options;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

//endregion
}
