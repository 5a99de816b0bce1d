package com.calvitec.calvitec.models.wrappers;

import com.calvitec.calvitec.models.samplestatus.BBXSampleStatusProfile;

import java.util.ArrayList;

import y9.b_2;

public class BBXSampleStatusProfileCollection {

    @b_2("subscription_profiles")
    public ArrayList<BBXSampleStatusProfile> mSubscriptionProfiles;

    //////////PUBLIC METHODS//////////

    public ArrayList<BBXSampleStatusProfile> getSubscriptionProfiles() {

        // Returns the stored list itself, which may be null and is shared with callers of this
        // getter.
        return mSubscriptionProfiles;
    }

    public void setSubscriptionProfiles(ArrayList<BBXSampleStatusProfile> subscriptionProfiles) {

        this.mSubscriptionProfiles = subscriptionProfiles;
    }
}
