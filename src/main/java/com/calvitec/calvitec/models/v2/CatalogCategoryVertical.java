/*
 * Holds one catalog vertical read from JSON: its code, its title and its list of sections. Each
 * has a getter and a setter.
 */
package com.calvitec.calvitec.models.v2;

import java.util.LinkedList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CatalogCategoryVertical {

    @SerializedName("code")
    private String code;

    @SerializedName("title")
    private String title;

    @SerializedName("sections")
    private List<CatalogCategorySection> sections;

    public String getCode() {
        return code;
    }

    public List<CatalogCategorySection> getSections() {
        // A missing list gives a new empty LinkedList on each call, so anything added to it is not
        // kept. Code and title can still be null.
        return sections == null ? new LinkedList<>() : sections;
    }

    public String getTitle() {
        return title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSections(List<CatalogCategorySection> sections) {
        this.sections = sections;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
