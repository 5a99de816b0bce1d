/*
 * Gson-mapped list of path and value pairs with a case-insensitive lookup by path. DISABLED_PROMOS
 * is one such path key.
 */
package com.calvitec.calvitec.models.config;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class CoreConfig {
    public static final String DISABLED_PROMOS = "dev/experiments/disable_promo_button";

    @SerializedName("config")
    private ArrayList<CoreConfigValue> values;

    /**
     * Retrieves a value from Core_Config. Case Insensitive!
     **/
    public String getValue(String key) {
        // A null list returns null. Entries with a null path are skipped. If two paths differ only
        // in case, the first one wins. A null key argument matches nothing, since
        // equalsIgnoreCase(null) is false.
        if (values == null) {
            return null;
        }

        for (CoreConfigValue value : values) {
            if (value.key != null && value.key.equalsIgnoreCase(key)) {
                return value.value;
            }
        }

        return null;
    }

    /**
     * Filled by Gson from "path" and "value". getValue reads its private fields directly, which
     * Java allows from the enclosing class.
     */
    public class CoreConfigValue {
        @SerializedName("path")
        private String key;
        @SerializedName("value")
        private String value;

        private CoreConfigValue() {}
    }
}
