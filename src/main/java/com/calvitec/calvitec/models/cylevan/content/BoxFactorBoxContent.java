/*
 * Holds one box entry that Gson fills from JSON. Each field takes the key named in its
 * SerializedName annotation. The getters return the stored value unchanged, except for the samples
 * getter, so a missing key reads as null.
 */
package com.calvitec.calvitec.models.cylevan.content;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BoxFactorBoxContent {
    @SerializedName("base_box_image")
    private String baseBoxImageUrl;
    public String getBaseBoxImageUrl() {
        return baseBoxImageUrl;
    }

    @SerializedName("box_color_1")
    private String color1String;
    public String getColor1String() {
        return color1String;
    }

    @SerializedName("box_color_2")
    private String color2String;
    public String getColor2String() {
        return color2String;
    }

    @SerializedName("images")
    private ArrayList<String> images;
    public ArrayList<String> getImages() {
        return images;
    }

    @SerializedName("product_id")
    private String productId;
    public String getProductId() {
        return productId;
    }

    @SerializedName("samples")
    private ArrayList<BoxFactorSampleContent> samplesContent;
    public ArrayList<BoxFactorSampleContent> getSamplesContent() {
        // When the "samples" key is missing or null, this returns a new empty list on each call,
        // so callers can loop without a null check. Items added to that list are not stored back.
        return samplesContent == null ? new ArrayList<>() : samplesContent;
    }

    @SerializedName("subtitle")
    private String subtitle;
    public String getSubtitle() {
        return subtitle;
    }
}
