/*
 * Gson model of one checkout payment method, read from JSON as a name plus a list of options; the
 * is checks classify the method by comparing its lowercased name with fixed keys.
 */
package com.calvitec.calvitec.models.cart;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Class defining a payment method for shopping cart checkouts
 */
public class BBXCartPaymentMethod {

    // ****************************************
    // Private Fields
    // ****************************************
    @SerializedName("name")
    private String mName;

    /**
     * The choices within this method; stays null when the JSON has no options key.
     */
    @SerializedName("options")
    private ArrayList<BBXCartPaymentMethodOption> mOptions;

    // ****************************************
    // Default Getters / Setters
    // ****************************************
    public String getName() {
        return mName;
    }

    public ArrayList<BBXCartPaymentMethodOption> getOptions() {
        return mOptions;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setOptions(ArrayList<BBXCartPaymentMethodOption> options) {
        this.mOptions = options;
    }

    /**
     * Lowercasing first makes every check case-insensitive, so a name of CreditCard still matches
     * creditcard; mName must be set before any of these checks is called.
     */
    public boolean isCC() {
        return mName.toLowerCase().equals("creditcard");
    }

    public boolean isPoints() {
        return mName.toLowerCase().equals("points");
    }

    public boolean isPointsAndCC() {
        return mName.toLowerCase().equals("points_and_creditcard");
    }

    public boolean isPointsAndSavedCC() {
        return mName.toLowerCase().equals("points_and_savedcc");
    }

    public boolean isSavedCC() {
        return mName.toLowerCase().equals("savedcc");
    }
}
