/*
 * Holds the list of verticals read from "verticals". getVerticals returns a new empty LinkedList
 * in place of null, so callers can iterate without checking.
 */
package com.calvitec.calvitec.models.v2;

import java.util.LinkedList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CatalogCategory {

    @SerializedName("verticals")
    private List<CatalogCategoryVertical> verticals;

    public List<CatalogCategoryVertical> getVerticals() {
        return verticals == null ? new LinkedList<>() : verticals;
    }

    public void setVerticals(List<CatalogCategoryVertical> verticals) {
        this.verticals = verticals;
    }
}
