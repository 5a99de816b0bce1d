/*
 * Holds a box's items as two Gson-mapped lists, opened and unopened, each left null when its key
 * is absent; BBXBox reads only the opened list, for brands and summaries.
 */
package com.calvitec.calvitec.models.boxes;

import com.calvitec.calvitec.models.product.BBXProductItem;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXBoxContents {

    @SerializedName("opened_items")
    private ArrayList<BBXProductItem> mOpenedItems;
    @SerializedName("unopened_items")
    private ArrayList<BBXProductItem> mUnopenedItems;

    public ArrayList<BBXProductItem> getOpenedItems() {
        return mOpenedItems;
    }

    public ArrayList<BBXProductItem> getUnopenedItems() {
        return mUnopenedItems;
    }

    public void setOpenedItems(ArrayList<BBXProductItem> mOpenedItems) {
        this.mOpenedItems = mOpenedItems;
    }

    public void setUnopenedItems(ArrayList<BBXProductItem> mUnopenedItems) {
        this.mUnopenedItems = mUnopenedItems;
    }
}
