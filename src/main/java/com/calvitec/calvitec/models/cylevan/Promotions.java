/*
 * Keeps the list Gson reads from the "promotions" key and hands callers a list even when the key
 * is absent.
 */
package com.calvitec.calvitec.models.cylevan;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * The box customization promotions currently running.
 */
public class Promotions {
    @SerializedName("promotions")
    private ArrayList<Promotion> promotions;

    /**
     * Never null.
     */
    public ArrayList<Promotion> getPromotions() {
        // A missing list yields a fresh empty list on each call, so adding to it stores nothing.
        return promotions != null ? promotions : new ArrayList<Promotion>();
    }
}
