/*
 * Holds one box pattern as Gson maps it from JSON: four Double measurements (height, length, width
 * and an inner flap extent) and thirteen String URLs, one per panel face. The faces split into
 * body faces and four inner and four outer top flaps, each with an inside or an outside side.
 * Getters and setters pass values straight through with no defaults, conversion or checks, so an
 * absent JSON key leaves its field null and callers must handle that. No state is shared and no
 * call order is required.
 */
package com.calvitec.calvitec.models.boxes;

import com.google.gson.annotations.SerializedName;

public class BBXBoxPattern {
    /**
     * Gson matches each serialized name as one literal key, so the dot is part of the key text and
     * is not read as a path into a nested object; JSON that nests a url field under back_inside
     * would not fill this field.
     */
    @SerializedName("back_inside.url")
    private String mBackInsideURLString;
    @SerializedName("bottom_inside.url")
    private String mBottomInsideURLString;
    @SerializedName("front_outside.url")
    private String mFrontOutsideURLString;
    /**
     * The measurements are boxed Double rather than double, so a value missing from the JSON stays
     * null instead of reading as 0.0; the class attaches no units to them.
     */
    @SerializedName("height")
    private Double mHeight;
    @SerializedName("inner_flap_extent")
    private Double mInnerFlapExtent;
    @SerializedName("left_inside.url")
    private String mLeftInsideURLString;
    @SerializedName("length")
    private Double mLength;
    @SerializedName("right_outside.url")
    private String mRightOutsideURLString;
    /**
     * Four inner top flap faces follow, front and back, each in an inside and an outside version.
     */
    @SerializedName("top_inner_flap_back_inside.url")
    private String mTopInnerFlapBackInsideURLString;
    @SerializedName("top_inner_flap_back_outside.url")
    private String mTopInnerFlapBackOutsideURLString;
    @SerializedName("top_inner_flap_front_inside.url")
    private String mTopInnerFlapFrontInsideURLString;
    @SerializedName("top_inner_flap_front_outside.url")
    private String mTopInnerFlapFrontOutsideURLString;
    /**
     * Outer top flaps use left and right rather than front and back, each again as an inside and
     * an outside face.
     */
    @SerializedName("top_outer_flap_left_inside.url")
    private String mTopOuterFlapLeftInsideURLString;
    @SerializedName("top_outer_flap_left_outside.url")
    private String mTopOuterFlapLeftOutsideURLString;
    @SerializedName("top_outer_flap_right_inside.url")
    private String mTopOuterFlapRightInsideURLString;
    @SerializedName("top_outer_flap_right_outside.url")
    private String mTopOuterFlapRightOutsideURLString;
    @SerializedName("width")
    private Double mWidth;

    /**
     * Getters return the stored field as is, including null, and never fall back to a default or
     * derive one value from another.
     */
    public String getBackInsideURLString() {
        return mBackInsideURLString;
    }

    public String getBottomInsideURLString() {
        return mBottomInsideURLString;
    }

    public String getFrontOutsideURLString() {
        return mFrontOutsideURLString;
    }

    /**
     * Nothing in this class ties a face URL to the stored measurements; the dimensions and the
     * URLs are independent values.
     */
    public Double getHeight() {
        return mHeight;
    }

    public Double getInnerFlapExtent() {
        return mInnerFlapExtent;
    }

    public String getLeftInsideURLString() {
        return mLeftInsideURLString;
    }

    public Double getLength() {
        return mLength;
    }

    public String getRightOutsideURLString() {
        return mRightOutsideURLString;
    }

    public String getTopInnerFlapBackInsideURLString() {
        return mTopInnerFlapBackInsideURLString;
    }

    public String getTopInnerFlapBackOutsideURLString() {
        return mTopInnerFlapBackOutsideURLString;
    }

    public String getTopInnerFlapFrontInsideURLString() {
        return mTopInnerFlapFrontInsideURLString;
    }

    public String getTopInnerFlapFrontOutsideURLString() {
        return mTopInnerFlapFrontOutsideURLString;
    }

    public String getTopOuterFlapLeftInsideURLString() {
        return mTopOuterFlapLeftInsideURLString;
    }

    public String getTopOuterFlapLeftOutsideURLString() {
        return mTopOuterFlapLeftOutsideURLString;
    }

    public String getTopOuterFlapRightInsideURLString() {
        return mTopOuterFlapRightInsideURLString;
    }

    public String getTopOuterFlapRightOutsideURLString() {
        return mTopOuterFlapRightOutsideURLString;
    }

    public Double getWidth() {
        return mWidth;
    }


    /**
     * Setters overwrite the field without validation, so null, an empty string or a negative
     * measurement is stored exactly as given.
     */
    public void setBackInsideURLString(String backInsideURLString) {
        mBackInsideURLString = backInsideURLString;
    }

    public void setBottomInsideURLString(String inverseBottomInsideURLString) {
        mBottomInsideURLString = inverseBottomInsideURLString;
    }

    public void setFrontOutsideURLString(String frontOutsideURLString) {
        mFrontOutsideURLString = frontOutsideURLString;
    }

    public void setHeight(Double height) {
        mHeight = height;
    }

    public void setInnerFlapExtent(Double innerFlapExtent) {
        mInnerFlapExtent = innerFlapExtent;
    }

    public void setLeftInsideURLString(String leftInsideURLString) {
        mLeftInsideURLString = leftInsideURLString;
    }

    public void setLength(Double length) {
        mLength = length;
    }

    public void setRightOutsideURLString(String rightOutsideURLString) {
        mRightOutsideURLString = rightOutsideURLString;
    }

    public void setTopInnerFlapBackInsideURLString(String topInnerFlapBackInsideURLString) {
        mTopInnerFlapBackInsideURLString = topInnerFlapBackInsideURLString;
    }

    public void setTopInnerFlapBackOutsideURLString(String topInnerFlapBackOutsideURLString) {
        mTopInnerFlapBackOutsideURLString = topInnerFlapBackOutsideURLString;
    }

    public void setTopInnerFlapFrontInsideURLString(String topInnerFlapFrontInsideURLString) {
        mTopInnerFlapFrontInsideURLString = topInnerFlapFrontInsideURLString;
    }

    public void setTopInnerFlapFrontOutsideURLString(String topInnerFlapFrontOutsideURLString) {
        mTopInnerFlapFrontOutsideURLString = topInnerFlapFrontOutsideURLString;
    }

    public void setTopOuterFlapLeftInsideURLString(String topOuterFlapLeftInsideURLString) {
        mTopOuterFlapLeftInsideURLString = topOuterFlapLeftInsideURLString;
    }

    public void setTopOuterFlapLeftOutsideURLString(String topOuterFlapLeftOutsideURLString) {
        mTopOuterFlapLeftOutsideURLString = topOuterFlapLeftOutsideURLString;
    }

    public void setTopOuterFlapRightInsideURLString(String topOuterFlapRightInsideURLString) {
        mTopOuterFlapRightInsideURLString = topOuterFlapRightInsideURLString;
    }

    public void setTopOuterFlapRightOutsideURLString(String topOuterFlapRightOutsideURLString) {
        mTopOuterFlapRightOutsideURLString = topOuterFlapRightOutsideURLString;
    }

    public void setWidth(Double width) {
        mWidth = width;
    }
}
