/*
 * Gson wrapper for a JSON object whose products key holds a list of BBXCartItem; it only stores
 * and returns that list, which stays null when the key is missing and is handed out as the same
 * list.
 */
package com.calvitec.calvitec.models.cart.CartWrappers;

import com.calvitec.calvitec.models.cart.BBXCartItem;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXCartItemProducts {

    // ****************************************
    // Private Fields
    // ****************************************
    @SerializedName("products")
    private ArrayList<BBXCartItem> mProducts;

    // *********************
    // Getters and Setters
    // *********************
    public ArrayList<BBXCartItem> getProducts() {
        return mProducts;
    }

    public void setProducts(ArrayList<BBXCartItem> products) {
        this.mProducts = products;
    }
}
