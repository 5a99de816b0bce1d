/*
 * Holds one brand as read from JSON, with read-only getters. The JSON "name" lands in title and
 * "vertical_name" in verticalCode, so these field names differ from the keys they are filled from.
 */
package com.calvitec.calvitec.models.cylevan;

import com.google.gson.annotations.SerializedName;

public class BoxFactorBrand {

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("name")
    private String title;

    @SerializedName("vertical_name")
    private String verticalCode;

    @SerializedName("id")
    private Integer brandId;

    @SerializedName("url_key")
    private String urlKey;

    public Integer getBrandId() {
        return brandId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public String getVerticalCode() {
        return verticalCode;
    }
}
