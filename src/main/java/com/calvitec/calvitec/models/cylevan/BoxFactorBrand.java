package com.calvitec.calvitec.models.cylevan;

import y9.b_2;

/**
 * Getters return the fields as stored, with no defaults, so any of them may be null.
 */
public class BoxFactorBrand {

    @b_2("image_url")
    private String imageUrl;

    @b_2("name")
    private String title;

    @b_2("vertical_name")
    private String verticalCode;

    @b_2("id")
    private Integer brandId;

    @b_2("url_key")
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
