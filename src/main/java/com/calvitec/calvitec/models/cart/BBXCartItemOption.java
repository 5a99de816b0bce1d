package com.calvitec.calvitec.models.cart;

import y9.b_2;

/**
 * Pairs an option name with its selected value name; either may be null.
 */
public class BBXCartItemOption {
    @b_2("option_name")
    private String mOptionName;
    @b_2("value_name")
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
