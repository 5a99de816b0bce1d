package com.calvitec.calvitec.models.v2;

import java.util.LinkedList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * One section of a catalog vertical: a titled group of category items. type tells how the shop
 * shows it, e.g. "featured_categories".
 */
public class CatalogCategorySection {

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    @SerializedName("items")
    private List<CatalogCategoryItem> items;

    public List<CatalogCategoryItem> getItems() {
        // A null list yields a new empty list on each call, so adding to it does not change this
        // section.
        return items == null ? new LinkedList<>() : items;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setItems(List<CatalogCategoryItem> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
