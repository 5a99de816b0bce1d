/*
 * Models one media entry mapped from JSON by Gson field names, holding a format, a type, a
 * position and a nested set of up to three image sizes. The image getters fall back along a chain.
 * Small and xlarge return their own image only when it is present and not flagged as a
 * placeholder, and otherwise return the large image. Large returns its own image or a fixed
 * default logo image. isValid reads the same placeholder flags but never falls back.
 */
package com.calvitec.calvitec.models.product.v2;

import com.calvitec.calvitec.models.general.BBXImage;

import com.google.gson.annotations.SerializedName;

public class ProductMediaContentV2 {

    @SerializedName("format")
    private String format;

    @SerializedName("is_placeholder")
    private Boolean isPlaceholder;

    @SerializedName("position")
    private Integer position;

    @SerializedName("sizes")
    private ProductMediaContentSizeV2 sizes;

    @SerializedName("type")
    private String type;

    public String getFormat() {
        return format;
    }

    /**
     * When sizes itself is null, reading sizes.largeObj throws, and the catch returns the same
     * default image. The large image's placeholder flag is not checked here.
     */
    public BBXImage getLargeObj() {
        try {
            if (sizes.largeObj != null) {
                return sizes.largeObj;
            }
            return new BBXImage("https://images.example/img/site/logo-square.png");
        } catch (Exception e) {
            return new BBXImage("https://images.example/img/site/logo-square.png");
        }
    }

    public Integer getPosition() {
        return position;
    }

    /**
     * Boolean.TRUE.equals treats a null placeholder flag as "not a placeholder" without unboxing
     * it. Because every fallback goes through getLargeObj, this returns the default image rather
     * than null when nothing usable exists.
     */
    public BBXImage getSmallObj() {
        try {
            if (sizes.smallObj != null && !Boolean.TRUE.equals(sizes.smallObj.getIsPlaceholder())) {
                return sizes.smallObj;
            }
            return getLargeObj();
        } catch (Exception e) {
            return getLargeObj();
        }
    }

    public String getType() {
        return type;
    }

    public BBXImage getxLargeObj() {
        try {
            if (sizes.xLargeObj != null && !Boolean.TRUE.equals(sizes.xLargeObj.getIsPlaceholder())) {
                return sizes.xLargeObj;
            }
            return getLargeObj();
        } catch (Exception e) {
            return getLargeObj();
        }
    }

    public boolean isValid() {
        /*
        valid only when sizes exist and none of the present images is marked as a placeholder
         */
        if (sizes == null) {
            return false;
        }
        // A null flag counts as unmarked and an absent size passes its clause. So a sizes object
        // with all three images missing is still valid.
        return (sizes.largeObj == null || (sizes.largeObj.getIsPlaceholder() == null || !sizes.largeObj.getIsPlaceholder()))
            && (sizes.smallObj == null || (sizes.smallObj.getIsPlaceholder() == null || !sizes.smallObj.getIsPlaceholder()))
            && (sizes.xLargeObj == null || (sizes.xLargeObj.getIsPlaceholder() == null || !sizes.xLargeObj.getIsPlaceholder()));
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Non-static inner class whose fields are filled by their JSON keys large, small and xlarge.
     * The enclosing class reads those private fields directly.
     */
    public class ProductMediaContentSizeV2 {

        @SerializedName("large")
        private BBXImage largeObj;

        @SerializedName("small")
        private BBXImage smallObj;

        @SerializedName("xlarge")
        private BBXImage xLargeObj;

        private ProductMediaContentSizeV2() {}
    }
}
