package com.calvitec.calvitec.models.cylevan;

import y9.b_2;

public class OptIn {
    @b_2("id")
    private Integer optInId;

    @b_2("is_opted_in")
    private boolean isOptedIn;

    @b_2("opt_in_type")
    private OptInType optInType;

    /**
     * Inner class with a private constructor. Its fields are read only through the OptIn getters.
     */
    public class OptInType {
        @b_2("id")
        private Integer optInTypeId;

        @b_2("code")
        private String code;

        @b_2("description")
        private String description;

        private OptInType() {}
    }

    public Integer getOptInId() {
        return optInId;
    }

    /**
     * Each of these getters gives null when optInType is missing.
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
