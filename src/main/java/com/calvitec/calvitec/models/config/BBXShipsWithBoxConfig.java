/*
 * Gson-mapped pair of featured category ids keyed by "men" and "women". Both are boxed Integers
 * and stay null when their key is missing.
 */
package com.calvitec.calvitec.models.config;

import com.google.gson.annotations.SerializedName;

/**
 * Ships with box config
 */
public class BBXShipsWithBoxConfig {

    /**
     * No default is applied, so callers must check for null before unboxing.
     */
    @SerializedName("men")
    private Integer mensFeaturedCategoryId;
    @SerializedName("women")
    private Integer womensFeaturedCategoryId;

    public Integer getMensFeaturedCategoryId() {
        return mensFeaturedCategoryId;
    }

    public Integer getWomensFeaturedCategoryId() {
        return womensFeaturedCategoryId;
    }

    public void setMensFeaturedCategoryId(Integer mensFeaturedCategoryId) {
        this.mensFeaturedCategoryId = mensFeaturedCategoryId;
    }

    public void setWomensFeaturedCategoryId(Integer womensFeaturedCategoryId) {
        this.womensFeaturedCategoryId = womensFeaturedCategoryId;
    }
}
