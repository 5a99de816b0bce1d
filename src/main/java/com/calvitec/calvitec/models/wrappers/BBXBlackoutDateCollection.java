/*
 * Wraps the "blackout_dates" array. The public field, the getter and the setter all share one list
 * reference, which stays null when the key is absent.
 */
package com.calvitec.calvitec.models.wrappers;

import com.calvitec.calvitec.models.general.BBXBlackoutDate;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXBlackoutDateCollection {

    @SerializedName("blackout_dates")
    public ArrayList<BBXBlackoutDate> mBlackoutDates;

    //////////PUBLIC METHODS//////////

    public ArrayList<BBXBlackoutDate> getBlackoutDates() {

        return mBlackoutDates;
    }

    public void setBlackoutDates(ArrayList<BBXBlackoutDate> blackoutDates) {

        this.mBlackoutDates = blackoutDates;
    }
}
