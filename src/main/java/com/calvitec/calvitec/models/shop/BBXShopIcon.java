/*
 * Maps an icon's two image variants from JSON, the default one and the active one, each as a
 * BBXImage. Either is null when its key is missing.
 */
package com.calvitec.calvitec.models.shop;

import com.calvitec.calvitec.models.general.BBXImage;

import com.google.gson.annotations.SerializedName;

public class BBXShopIcon {

    @SerializedName("active")
    private BBXImage mActiveIcon;

    @SerializedName("default")
    private BBXImage mDefaultIcon;

    public BBXImage getActiveIcon() {
        return this.mActiveIcon;
    }

    public BBXImage getDefaultIcon() {
        return this.mDefaultIcon;
    }

    public void setActiveIcon(BBXImage activeIcon) {
        this.mActiveIcon = activeIcon;
    }

    public void setDefaultIcon(BBXImage defaultIcon) {
        this.mDefaultIcon = defaultIcon;
    }
}
