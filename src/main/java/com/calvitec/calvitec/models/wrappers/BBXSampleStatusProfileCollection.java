/*
 * Wraps the "subscription_profiles" array as a list of sample status profiles. The public field,
 * the getter and the setter share one list reference, which stays null when the key is absent, so
 * iterating it unchecked throws NullPointerException.
 */
package com.calvitec.calvitec.models.wrappers;

import com.calvitec.calvitec.models.samplestatus.BBXSampleStatusProfile;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXSampleStatusProfileCollection {

    @SerializedName("subscription_profiles")
    public ArrayList<BBXSampleStatusProfile> mSubscriptionProfiles;

    //////////PUBLIC METHODS//////////

    public ArrayList<BBXSampleStatusProfile> getSubscriptionProfiles() {

        return mSubscriptionProfiles;
    }

    public void setSubscriptionProfiles(ArrayList<BBXSampleStatusProfile> subscriptionProfiles) {

        this.mSubscriptionProfiles = subscriptionProfiles;
    }
}
