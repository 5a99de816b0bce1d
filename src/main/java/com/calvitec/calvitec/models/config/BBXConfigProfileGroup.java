package com.calvitec.calvitec.models.config;

import com.google.gson.annotations.SerializedName;

/**
 * One group of beauty profile questions for a vertical, as the config lists it. The name is the
 * key the questions screen filters on; title and caption are what the group row shows.
 */
public class BBXConfigProfileGroup {

    @SerializedName("name")
    private String name;

    @SerializedName("title")
    private String title;

    @SerializedName("caption")
    private String caption;

    @SerializedName("sort_order")
    private Integer sortOrder;

    public String getCaption() {
        return caption;
    }

    public String getName() {
        return name;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public String getTitle() {
        return title;
    }
}
