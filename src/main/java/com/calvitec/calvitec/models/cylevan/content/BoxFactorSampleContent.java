/*
 * Holds one sample entry parsed by Gson. Its strings come back as stored, and its product id is
 * converted to an Integer.
 */
package com.calvitec.calvitec.models.cylevan.content;

import com.google.gson.annotations.SerializedName;

public class BoxFactorSampleContent {
    @SerializedName("description")
    private String desc;
    public String getDesc() {
        return desc;
    }

    @SerializedName("fine_print")
    private String finePrintText;
    public String getFinePrintText() {
        return finePrintText;
    }

    @SerializedName("image")
    private String imageUrlString;
    public String getImageUrlString() {
        return imageUrlString;
    }

    @SerializedName("product_id")
    private String productId;
    /**
     * Integer.valueOf parses the stored text, so "42" gives 42. A null, "", " 42", "4.2" or a
     * value above Integer.MAX_VALUE throws NumberFormatException, which is caught and returned as
     * null.
     */
    public Integer getProductId() {
        Integer returnValue = null;
        try {
            returnValue = Integer.valueOf(this.productId);
        } catch (NumberFormatException ignored) {}

        return returnValue;
    }

    @SerializedName("name")
    private String title;
    public String getTitle() {
        return title;
    }
}
