package com.calvitec.calvitec.models.cylevan.content;

import java.util.ArrayList;

import y9.b_2;

/**
 * Color and image fields stay null when absent. Only getSamplesContent substitutes a fallback.
 */
public class BoxFactorBoxContent {
    @b_2("base_box_image")
    private String baseBoxImageUrl;
    public String getBaseBoxImageUrl() {
        return baseBoxImageUrl;
    }

    @b_2("box_color_1")
    private String color1String;
    public String getColor1String() {
        return color1String;
    }

    @b_2("box_color_2")
    private String color2String;
    public String getColor2String() {
        return color2String;
    }

    @b_2("images")
    private ArrayList<String> images;
    public ArrayList<String> getImages() {
        return images;
    }

    @b_2("product_id")
    private String productId;
    public String getProductId() {
        return productId;
    }

    @b_2("samples")
    private ArrayList<BoxFactorSampleContent> samplesContent;
    /**
     * A null list yields a new empty list on each call, so items added to the result are not
     * stored here.
     */
    public ArrayList<BoxFactorSampleContent> getSamplesContent() {
        return samplesContent == null ? new ArrayList<>() : samplesContent;
    }

    @b_2("subtitle")
    private String subtitle;
    public String getSubtitle() {
        return subtitle;
    }
}
