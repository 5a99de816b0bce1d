package com.calvitec.calvitec.models.shop;

import com.calvitec.calvitec.models.general.BBXImage;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * One section of a shop feature: a header image and the categories or brands listed under it.
 */
public class BBXShopFeatureSection {

    @SerializedName("image")
    private BBXImage image;

    @SerializedName("items")
    private ArrayList<BBXShopFeatureCategory> items;

    public BBXImage getImage() {
        return this.image;
    }

    public ArrayList<BBXShopFeatureCategory> getItems() {
        // A null list yields a new empty list, so a section without items shows only its image.
        return this.items == null ? new ArrayList<BBXShopFeatureCategory>() : this.items;
    }

    public void setImage(BBXImage image) {
        this.image = image;
    }

    public void setItems(ArrayList<BBXShopFeatureCategory> items) {
        this.items = items;
    }
}
