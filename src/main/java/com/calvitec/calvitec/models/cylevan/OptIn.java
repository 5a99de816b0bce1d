/*
 * Maps one opt-in record from JSON with Gson, holding its id, its opted-in flag and a nested type
 * object with its own id, code and description. The outer getters reach into that nested object so
 * callers never touch it directly, and each returns null when the JSON had no opt_in_type.
 */
package com.calvitec.calvitec.models.cylevan;

import com.google.gson.annotations.SerializedName;

public class OptIn {
    @SerializedName("id")
    private Integer optInId;

    /**
     * Primitive boolean, so it stays false when the JSON omits the key.
     */
    @SerializedName("is_opted_in")
    private boolean isOptedIn;

    @SerializedName("opt_in_type")
    private OptInType optInType;

    public class OptInType {
        @SerializedName("id")
        private Integer optInTypeId;

        @SerializedName("code")
        private String code;

        @SerializedName("description")
        private String description;

        private OptInType() {}
    }

    public Integer getOptInId() {
        return optInId;
    }

    /**
     * Null here means the type object is missing, not that its code is empty.
     */
    public String getCode() {
        if (optInType == null)
            return null;

        return optInType.code;
    }

    public String getDescription() {
        if (optInType == null)
            return null;

        return optInType.description;
    }

    public Integer getOptInTypeId() {
        if (optInType == null)
            return null;

        return optInType.optInTypeId;
    }

    public boolean isOptedIn() {
        return isOptedIn;
    }
}
