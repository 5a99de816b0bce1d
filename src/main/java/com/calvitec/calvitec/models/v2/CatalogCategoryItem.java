package com.calvitec.calvitec.models.v2;

import com.google.gson.annotations.SerializedName;

/**
 * One category of a catalog section. The category id is a decimal string; type is "category" or
 * "brands_category".
 */
public class CatalogCategoryItem {

    @SerializedName("category_id")
    private String categoryID;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    public String getCategoryID() {
        return categoryID;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
