/*
 * Maps one node of the shop's navigation tree from JSON, such as a vertical, category, brand,
 * section, feature or web link, with child nodes in items. The type string drives the isX checks
 * and the analytics type. createCopyWithEmptyItems makes a childless copy with a prefixed title.
 * getAlphabetizedItems returns the children in case-insensitive title order without changing the
 * stored list.
 */
package com.calvitec.calvitec.models.shop;

import android.content.res.Resources;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.general.BBXImage;

import java.util.ArrayList;
import java.util.Iterator;

import com.google.gson.annotations.SerializedName;

public class BBXShopItem {

    @SerializedName("code")
    private String mCode;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("icon")
    private BBXShopIcon mIcon;

    @SerializedName("id")
    private Integer mIdentifier;

    @SerializedName("image")
    private BBXImage mImage;

    @SerializedName("is_reviewable")
    private Boolean mIsReviewable;

    /**
     * Child nodes, null when the JSON has no items key. getAlphabetizedItems needs this list to be
     * non-null.
     */
    @SerializedName("items")
    private ArrayList<BBXShopItem> mItems;

    @SerializedName("subtitle")
    private String mSubtitle;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("type")
    private String mType;

    @SerializedName("url")
    private String mURL;

    /**
     * Copies every field except mItems, which stays null. The title becomes the shop_item_all
     * string followed by the original title, with no separator added here. The image and icon
     * objects are shared with the original, not copied.
     */
    public BBXShopItem createCopyWithEmptyItems(Resources resources) {
        BBXShopItem item = new BBXShopItem();
        item.mType = this.mType;
        item.mTitle = resources.getString(R.string.shop_item_all) + this.mTitle;
        item.mSubtitle = this.mSubtitle;
        item.mURL = this.mURL;
        item.mCode = this.mCode;
        item.mImage = this.mImage;
        item.mIdentifier = this.mIdentifier;
        item.mIsReviewable = this.mIsReviewable;
        item.mIcon = this.mIcon;
        item.mDescription = this.mDescription;
        return item;
    }

    public ArrayList<BBXShopItem> getAlphabetizedItems() {
        ArrayList<BBXShopItem> sortedItems = new ArrayList<>();
        Iterator<BBXShopItem> iterator = this.mItems.iterator();
        while (iterator.hasNext()) {
            BBXShopItem item = iterator.next();
            int inserted = 0;
            // Insertion sort: each child goes before the first one whose upper-cased title is
            // strictly greater, so equal titles keep their order. Example: Pears, apples, Apples
            // gives apples, Apples, Pears. Every child needs a non-null title.
            for (int index = 0; inserted == 0 && index < sortedItems.size(); index++) {
                if (sortedItems.get(index).getTitle().toUpperCase().compareTo(item.getTitle().toUpperCase()) > 0) {
                    sortedItems.add(index, item);
                    inserted = 1;
                }
            }
            if (inserted == 0) {
                sortedItems.add(item);
            }
        }
        return sortedItems;
    }

    public EventTracker.LoggingType getAnalyticsType() {
        // Only the exact type "category" maps to the category logging type. Every other value,
        // null included, maps to brand.
        return "category".equals(this.mType) ? EventTracker.LoggingType.LoggingTypeCategoryTypeCategory : EventTracker.LoggingType.LoggingTypeCategoryTypeBrand;
    }

    public String getCode() {
        return this.mCode;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public BBXShopIcon getIcon() {
        return this.mIcon;
    }

    public Integer getIdentifier() {
        return this.mIdentifier;
    }

    public BBXImage getImage() {
        return this.mImage;
    }

    public Boolean getIsReviewable() {
        return this.mIsReviewable;
    }

    public ArrayList<BBXShopItem> getItems() {
        return this.mItems;
    }

    public String getSubtitle() {
        return this.mSubtitle;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getType() {
        return this.mType;
    }

    public String getUrl() {
        return this.mURL;
    }

    /**
     * Like the other isX checks except isBrandsCategory, this needs a non-null type and matches
     * exactly, case included.
     */
    public boolean isBrand() {
        return this.mType.equals("brand");
    }

    /**
     * A null type returns false here instead of being dereferenced.
     */
    public boolean isBrandsCategory() {
        String type = this.mType;
        if (type == null) {
            return false;
        }
        return type.equals("brands_category");
    }

    public boolean isCategory() {
        return this.mType.equals("category");
    }

    public boolean isFeature() {
        return this.mType.equals("feature");
    }

    public boolean isSection() {
        return this.mType.equals("section");
    }

    public boolean isVertical() {
        return this.mType.equals("vertical");
    }

    public boolean isWebLink() {
        return this.mType.equals("link");
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setIcon(BBXShopIcon icon) {
        this.mIcon = icon;
    }

    public void setIdentifier(Integer identifier) {
        this.mIdentifier = identifier;
    }

    public void setImage(BBXImage image) {
        this.mImage = image;
    }

    public void setIsReviewable(Boolean isReviewable) {
        this.mIsReviewable = isReviewable;
    }

    /**
     * The list is stored as given, and it is the list that getAlphabetizedItems sorts a copy of.
     */
    public void setItems(ArrayList<BBXShopItem> items) {
        this.mItems = items;
    }

    public void setSubtitle(String subtitle) {
        this.mSubtitle = subtitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setUrl(String url) {
        this.mURL = url;
    }
}
