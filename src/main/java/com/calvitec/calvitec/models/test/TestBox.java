/*
 * Holds one box record that Gson builds from JSON. Each field's @SerializedName gives the JSON key
 * that fills it, and the nested samples array becomes TestBoxProduct objects in the same pass.
 * Gson sets the fields directly by reflection, so the setters serve only code that builds or edits
 * a box itself. Every field is a wrapper or reference type, so a key missing from the JSON leaves
 * its field null instead of zero or false.
 */
package com.calvitec.calvitec.models.test;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class TestBox {

    @SerializedName("id")
    private Integer boxId;

    @SerializedName("description")
    private String description;

    /**
     * No range is checked here, so month and year keep whatever number the JSON carries, or null.
     */
    @SerializedName("month")
    private Integer month;

    @SerializedName("name")
    private String name;

    @SerializedName("samples")
    private ArrayList<TestBoxProduct> samples;

    @SerializedName("title")
    private String title;

    @SerializedName("url_key")
    private String urlKey;

    @SerializedName("vertical_name")
    private String verticalName;

    @SerializedName("year")
    private Integer year;

    public Integer getBoxId() { return this.boxId; }
    public String getDescription() { return this.description; }
    public Integer getMonth() { return this.month; }
    public String getName() { return this.name; }
    /**
     * Returns the stored list itself rather than a copy, so changes made through it alter this
     * box.
     */
    public ArrayList<TestBoxProduct> getSamples() { return this.samples; }
    public String getTitle() { return this.title; }
    public String getUrlKey() { return this.urlKey; }
    public String getVerticalName() { return this.verticalName; }
    public Integer getYear() { return this.year; }

    public void setBoxId(Integer boxId) { this.boxId = boxId; }
    public void setDescription(String description) { this.description = description; }
    public void setMonth(Integer month) { this.month = month; }
    public void setName(String name) { this.name = name; }
    public void setSamples(ArrayList<TestBoxProduct> samples) { this.samples = samples; }
    public void setTitle(String title) { this.title = title; }
    public void setUrlKey(String urlKey) { this.urlKey = urlKey; }
    public void setVerticalName(String verticalName) { this.verticalName = verticalName; }
    public void setYear(Integer year) { this.year = year; }
}
