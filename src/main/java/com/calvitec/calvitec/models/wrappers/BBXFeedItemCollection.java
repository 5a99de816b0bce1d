package com.calvitec.calvitec.models.wrappers;

import com.calvitec.calvitec.models.feed.BBXFeedItem;

import java.util.ArrayList;

import y9.b_2;

public class BBXFeedItemCollection {

    @b_2("items")
    public ArrayList<BBXFeedItem> mItems;

    //////////PUBLIC METHODS//////////

    public ArrayList<BBXFeedItem> getItems() {

        // Returns the stored list itself, which may be null.
        return mItems;
    }

    public void setItems(ArrayList<BBXFeedItem> items) {

        this.mItems = items;
    }
}
