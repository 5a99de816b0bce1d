package com.calvitec.calvitec.models.user;

import com.google.gson.annotations.SerializedName;

/**
 * The user's member discount, as a whole percentage.
 */
public class UserDiscount {
    @SerializedName("percent")
    private Integer percentDiscount;

    /**
     * 0 when absent.
     */
    public int getPercentDiscount() {
        return percentDiscount == null ? 0 : percentDiscount;
    }
}
