/*
 * Wraps the "notifications" array as a list of notifications. The public field, the getter and the
 * setter share one reference, which stays null when the key is absent.
 */
package com.calvitec.calvitec.models.wrappers;

import com.calvitec.calvitec.models.feed.BBXNotification;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXNotificationCollection {

    @SerializedName("notifications")
    public ArrayList<BBXNotification> mNotifications;

    //////////PUBLIC METHODS//////////

    public ArrayList<BBXNotification> getNotifications() {

        return mNotifications;
    }

    public void setNotifications(ArrayList<BBXNotification> notifications) {

        this.mNotifications = notifications;
    }
}
