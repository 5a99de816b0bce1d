/*
 * Maps one feature block from JSON: its id, its title, an icon with default and active images, and
 * the list of BBXShopFeatureSection entries shown under it. It only stores what Gson fills in. A
 * missing items key leaves the list null, so callers that iterate it must check for null first.
 */
package com.calvitec.calvitec.models.shop;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXShopFeatureItem {

    @SerializedName("id")
    private Integer featureId;

    @SerializedName("icon")
    private BBXShopIcon icon;

    @SerializedName("items")
    private ArrayList<BBXShopFeatureSection> items;

    @SerializedName("title")
    private String title;

    public Integer getFeatureId() {
        return this.featureId;
    }

    public BBXShopIcon getIcon() {
        return this.icon;
    }

    public ArrayList<BBXShopFeatureSection> getItems() {
        return this.items;
    }

    public String getTitle() {
        return this.title;
    }

    public void setFeatureId(Integer featureId) {
        this.featureId = featureId;
    }

    public void setIcon(BBXShopIcon icon) {
        this.icon = icon;
    }

    public void setItems(ArrayList<BBXShopFeatureSection> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
