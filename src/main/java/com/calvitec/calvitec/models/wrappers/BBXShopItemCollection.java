/*
 * Wraps the "items" array of shop items. The public field, the getter and the setter share one
 * list, which is null unless it is set.
 */
package com.calvitec.calvitec.models.wrappers;

import com.calvitec.calvitec.models.shop.BBXShopItem;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXShopItemCollection {

    @SerializedName("items")
    public ArrayList<BBXShopItem> mItems;

    //////////PUBLIC METHODS//////////

    public ArrayList<BBXShopItem> getItems() {

        return mItems;
    }

    public void setItems(ArrayList<BBXShopItem> items) {

        this.mItems = items;
    }
}
