package com.calvitec.calvitec.models.cylevan.content;

import y9.b_2;

public class BoxFactorSampleContent {
    @b_2("description")
    private String desc;
    public String getDesc() {
        return desc;
    }

    @b_2("fine_print")
    private String finePrintText;
    public String getFinePrintText() {
        return finePrintText;
    }

    @b_2("image")
    private String imageUrlString;
    public String getImageUrlString() {
        return imageUrlString;
    }

    @b_2("product_id")
    private String productId;
    /**
     * productId is kept as a string and parsed on every call. Null or non-integer text gives null.
     * For example, "42" gives 42, while "4.2", " 42" or "2147483648" give null.
     */
    public Integer getProductId() {
        Integer returnValue = null;
        try {
            returnValue = Integer.valueOf(this.productId);
        } catch (NumberFormatException ignored) {}

        return returnValue;
    }

    @b_2("name")
    private String title;
    public String getTitle() {
        return title;
    }
}
