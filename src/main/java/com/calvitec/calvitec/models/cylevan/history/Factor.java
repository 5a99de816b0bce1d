/*
 * Groups the choice items for one factor of a shipment, parsed from JSON by Gson, and filters them
 * by each Item's billing status. The factor type is derived lazily from the code key and cached in
 * factorType, which Shipment uses to pick out add-on and sample-choice factors.
 */
package com.calvitec.calvitec.models.cylevan.history;

import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.general.Receipt;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Factor {

    private BoxFactor.BoxFactorType factorType = BoxFactor.BoxFactorType.UNKNOWN;
    @SerializedName("title")
    public String title;
    @SerializedName("choices")
    public ArrayList<Item> choices;
    @SerializedName("code")
    public String code;

    /**
     * Keeps choices whose status is null or BILLED, so PENDING, BREAKAGE and UNKNOWN items are
     * dropped; returns a new list, empty when choices is absent.
     */
    public ArrayList<Item> getBilledChoices() {

        ArrayList<Item> result = new ArrayList<>();

        if(this.choices == null || this.choices.size() == 0) {
            return result;
        }

        for(Item choice : this.choices) {

            if(choice.getBillingStatus() == null || choice.getBillingStatus() == Receipt.ReceiptStatus.BILLED) {
                result.add(choice);
            }
        }

        return result;
    }

    public ArrayList<Item> getChoices() {
        // An absent list yields a fresh empty list that is not stored, so adding to it changes
        // nothing.
        return choices == null ? new ArrayList<Item>() : choices;
    }

    public BoxFactor.BoxFactorType getFactorType() {

        // Only two codes are mapped; any other code leaves UNKNOWN and is checked again on each
        // call.
        if(factorType == BoxFactor.BoxFactorType.UNKNOWN && code != null) {

            if(code.equals("sample_choice")) {
                factorType = BoxFactor.BoxFactorType.SAMPLE_CHOICE;
            }
            else if(code.equals("calvitec_plus")) {
                factorType = BoxFactor.BoxFactorType.ADD_ON;
            }
        }

        return factorType;
    }

    /**
     * Unlike the billed filter, this keeps PENDING and UNKNOWN items and excludes only BREAKAGE.
     */
    public ArrayList<Item> getNonBreakageChoices() {

        ArrayList<Item> result = new ArrayList<>();

        if(this.choices == null || this.choices.size() == 0) {
            return result;
        }

        for(Item choice : this.choices) {

            if(choice.getBillingStatus() == null || choice.getBillingStatus() != Receipt.ReceiptStatus.BREAKAGE) {
                result.add(choice);
            }
        }

        return result;
    }

    public String getTitle() {
        return title;
    }
}
