/*
 * Keeps the user's saved payment profiles and edits them in place: it adds profiles without
 * duplicating ids, looks up and removes profiles by id, and moves a subscription vertical's
 * rebilling to a single profile. Ids are compared by int value, so separate Integer objects
 * holding the same number count as the same id. Adding, lookup and removal do nothing or return
 * null while the list is unset; setDefaultSubscriptionProfile needs both the list and paymentId to
 * be non-null.
 */
package com.calvitec.calvitec.models.paymentprofiles;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class PaymentProfileCollection {
    @SerializedName("payment_profiles")
    private ArrayList<PaymentProfile> paymentProfiles;



    public void addPaymentProfile(PaymentProfile paymentProfile) {
        // The collection never creates its own list, so nothing is added until payment_profiles
        // has been set by deserialization; profiles without an id are refused.
        if(paymentProfile == null || paymentProfile.getPaymentProfileId() == null || paymentProfiles == null)
            return;

        // Skip if a profile with the same ID is already present
        for(PaymentProfile iterator : paymentProfiles){
            if(iterator.getPaymentProfileId() != null){
                // Compares int values rather than Integer references, which could differ for equal
                // ids.
                if(iterator.getPaymentProfileId().intValue() == paymentProfile.getPaymentProfileId().intValue()){
                    return;
                }
            }
        }

        paymentProfiles.add(paymentProfile);
    }

    public PaymentProfile getPaymentProfile(Integer paymentProfileId) {
        if (paymentProfileId == null || paymentProfiles == null) { return null; }

        for (PaymentProfile paymentProfile : paymentProfiles) {
            if (paymentProfile.getPaymentProfileId() != null && paymentProfile.getPaymentProfileId().intValue() == paymentProfileId.intValue()) {
                return paymentProfile;
            }
        }

        return null;
    }


    public ArrayList<PaymentProfile> getPaymentProfiles() {
        return paymentProfiles;
    }

    public void removePaymentProfile(Integer paymentProfileId) {
        if(paymentProfileId == null || paymentProfiles == null)
            return;

        // Remove every profile whose ID matches
        for(int i = paymentProfiles.size() - 1; i >= 0; i--){
            // Scanning from the end keeps the remaining indices valid as entries are removed, so
            // every duplicate id is dropped.
            PaymentProfile iterator = paymentProfiles.get(i);
            if(iterator.getPaymentProfileId() != null){
                if(iterator.getPaymentProfileId().intValue() == paymentProfileId.intValue()){
                    paymentProfiles.remove(iterator);
                }
            }
        }
    }


    // Makes the given profile the only one rebilling the subscription's vertical (2 for "men", otherwise 1)
    public void setDefaultSubscriptionProfile(Integer paymentId, String subscriptionType) {

        // "Men" in any case selects vertical 2; null or any other type, such as "women", selects
        // 1.
        Integer verticalId = 1;
        if(subscriptionType != null && subscriptionType.equalsIgnoreCase("men")){
            verticalId = 2;
        }

        for(PaymentProfile paymentProfile : paymentProfiles){

            // A profile with a null id is not equal to paymentId, so it falls to the removal
            // branch.
            if(paymentId.equals(paymentProfile.getPaymentProfileId())){

                if(paymentProfile.getRebillableSubscriptionIds() == null){
                    paymentProfile.setRebillableSubscriptionIds(new ArrayList<Integer>());
                }

                // Check whether the vertical is already set
                boolean found = false;
                // Prevents a duplicate entry, so [1] stays [1] when vertical 1 is set again.
                for(Integer id : paymentProfile.getRebillableSubscriptionIds()){
                    if(id.equals(verticalId)){
                        found = true;
                        break;
                    }
                }

                // If we didn't find it -- add it
                if(!found)
                    paymentProfile.getRebillableSubscriptionIds().add(verticalId);

            } else {

                // Remove the vertical from every other profile
                if(paymentProfile.getRebillableSubscriptionIds() != null) {
                    // i is an int, so remove(i) removes by position; walking backward drops every
                    // occurrence of the vertical without skipping elements.
                    for (int i = paymentProfile.getRebillableSubscriptionIds().size() - 1; i >= 0; i--) {
                        if (paymentProfile.getRebillableSubscriptionIds().get(i).equals(verticalId)) {
                            paymentProfile.getRebillableSubscriptionIds().remove(i);
                        }
                    }
                }
            }
        }
    }
}
