/*
 * Holds one option name and chosen value pair of a cart item, filled by Gson from option_name and
 * value_name, with plain accessors and no defaults.
 */
package com.calvitec.calvitec.models.cart;

import com.google.gson.annotations.SerializedName;

public class BBXCartItemOption {
    @SerializedName("option_name")
    private String mOptionName;
    @SerializedName("value_name")
    private String mValueName;

    public String getOptionName() {
        return mOptionName;
    }

    public String getValueName() {
        return mValueName;
    }

    public void setOptionName(String optionName) {
        mOptionName = optionName;
    }

    public void setValueName(String valueName) {
        mValueName = valueName;
    }
}
