/*
 * Wraps the "items" array of feed items. The public field, the getter and the setter share one
 * list, which is null unless it is set.
 */
package com.calvitec.calvitec.models.wrappers;

import com.calvitec.calvitec.models.feed.BBXFeedItem;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXFeedItemCollection {

    @SerializedName("items")
    public ArrayList<BBXFeedItem> mItems;

    //////////PUBLIC METHODS//////////

    public ArrayList<BBXFeedItem> getItems() {

        return mItems;
    }

    public void setItems(ArrayList<BBXFeedItem> items) {

        this.mItems = items;
    }
}
