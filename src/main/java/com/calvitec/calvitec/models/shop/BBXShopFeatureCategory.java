/*
 * Maps one featured entry from JSON: an id, a title and a type string. The same id field serves
 * both categories and brands, and isBrand tells them apart by an exact, case-sensitive match on
 * type.
 */
package com.calvitec.calvitec.models.shop;

import com.google.gson.annotations.SerializedName;

public class BBXShopFeatureCategory {

    @SerializedName("id")
    private Integer categoryBrandId;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    public Integer getCategoryBrandId() {
        return this.categoryBrandId;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    /**
     * A null type, as when the key is missing, counts as not a brand.
     */
    public boolean isBrand() {
        String type = this.type;
        if (type == null) {
            return false;
        }
        return type.equals("brand");
    }

    public void setCategoryBrandId(Integer categoryBrandId) {
        this.categoryBrandId = categoryBrandId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
