/*
 * Maps one promotion from JSON with Gson, keeping its id, discount, discount type, eligibility
 * code, promotion type code and vertical id exactly as received. No getter derives or checks
 * anything, and each setter just overwrites its field, so any meaning of these values is left to
 * the code that reads them.
 */
package com.calvitec.calvitec.models.cylevan;

import com.google.gson.annotations.SerializedName;

public class Promotion {
    /**
     * Primitive int, so a missing id reads as 0 and cannot be told apart from a real 0.
     */
    @SerializedName("id")
    private int id;

    /**
     * Kept as a string; nothing here parses it as a number or applies the discount type.
     */
    @SerializedName("discount")
    private String discount;

    @SerializedName("discount_type")
    private String discountType;

    @SerializedName("promotion_eligibility_type_code")
    private String promotionEligibilityCode;

    @SerializedName("promotion_type_code")
    private String promotionTypeCode;

    /**
     * Also primitive, so an absent vertical_id becomes 0.
     */
    @SerializedName("vertical_id")
    private int verticalId;

    public String getDiscount() {
        return discount;
    }

    public String getDiscountType() {
        return discountType;
    }

    public int getId() {
        return id;
    }

    public String getPromotionEligibilityCode() {
        return promotionEligibilityCode;
    }

    public String getPromotionTypeCode() {
        return promotionTypeCode;
    }

    public int getVerticalId() {
        return verticalId;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPromotionEligibilityCode(String promotionEligibilityCode) {
        this.promotionEligibilityCode = promotionEligibilityCode;
    }

    public void setPromotionTypeCode(String promotionTypeCode) {
        this.promotionTypeCode = promotionTypeCode;
    }

    public void setVerticalId(int verticalId) {
        this.verticalId = verticalId;
    }
}
