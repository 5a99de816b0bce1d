/*
 * Holds one feed entry read from JSON through Gson's @SerializedName keys, and derives display
 * decisions from its type string. getCellType maps the type onto a CellType, the is* checks
 * compare it against the FEED_TYPE constants, and getContentURLString builds a web view address
 * only for article and video entries. Equality and hashing both use the identifier plus the
 * derived cell type, so the two agree for hash-based collections. Most members are plain
 * accessors; a few getters and setters put defaults in place of null.
 */
package com.calvitec.calvitec.models.feed;

import com.calvitec.calvitec.models.cylevan.BoxFactorBrand;
import com.calvitec.calvitec.models.general.BBXDisplayReason;
import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.general.BBXPrice;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXFeedItem {
    /**
     * These values are matched exactly and case-sensitively against mType by the is* checks and
     * getCellType; an entry whose type is none of these is treated as a product cell.
     */
    public static final String FEED_TYPE_ARTICLE = "article";
    public static final String FEED_TYPE_HOLIDAY = "holiday";
    public static final String FEED_TYPE_MESSAGE = "message";
    public static final String FEED_TYPE_PRODUCT = "product";
    public static final String FEED_TYPE_VIdEO = "video";

    @SerializedName("image")
    private BBXImage mImage;

    @SerializedName("name")
    private String mName;

    @SerializedName("title")
    private String mTitle;

    /**
     * Kept as text; the full constructor fills it from a Float via String.valueOf.
     */
    @SerializedName("rating")
    private String mRating;

    /**
     * Every type check calls equals on this value, so getCellType, isArticle and the other is*
     * methods need it to be non-null.
     */
    @SerializedName("type")
    private String mType;

    /**
     * Vertical tags are checked by exact element match in isMenVerticalProduct and
     * isWomenVerticalProduct.
     */
    @SerializedName("verticals")
    private ArrayList<String> mVerticals;

    @SerializedName("price")
    private BBXPrice mPrice;

    /**
     * A second price, read from the value_prop key and exposed through getValuePrice.
     */
    @SerializedName("value_prop")
    private BBXPrice mValuePrice;

    @SerializedName("id")
    private Integer mIdentifier;

    @SerializedName("is_feedback_given")
    private Boolean mIsFeedbackGiven;

    @SerializedName("is_feedback_submissible")
    private Boolean mIsFeedbackSubmissible;

    @SerializedName("is_favoritable")
    private Boolean mIsFavoritable;

    @SerializedName("is_favorite")
    private Boolean mIsFavorite;

    @SerializedName("is_reviewable")
    private Boolean mIsReviewable;

    @SerializedName("review_count")
    private Integer mReviewCount;

    @SerializedName("is_free_shipping")
    private Boolean mIsFreeShipping;

    @SerializedName("is_exclusive")
    private Boolean mIsExclusive;

    @SerializedName("video_url")
    private String mVideoURLString;

    @SerializedName("link_url")
    private String mLinkUrl;

    @SerializedName("link_title")
    private String mLinkTitle;

    @SerializedName("text")
    private String mText;

    @SerializedName("title_color")
    private String mTitleColor;

    @SerializedName("trailtext")
    private String mTrailtext;

    /**
     * Gson leaves this null when the key is absent; only the full constructor sets it to 0, and
     * setOptionId never overwrites it with null.
     */
    @SerializedName("option_id")
    private Integer optionId;

    /**
     * May be absent in the JSON, in which case getPageButtonType reports "add".
     */
    @SerializedName("page_button_type")
    private String pageButtonType;

    /**
     * getBrandTitle searches these in order for the first brand that has a title.
     */
    @SerializedName("brands")
    private ArrayList<BoxFactorBrand> brands;

    @SerializedName("reason")
    private BBXDisplayReason mReason;

    /**
     * Layout category derived from mType; the ordinals feed hashCode, so reordering the constants
     * changes hash values.
     */
    public static enum CellType {
        PRODUCT,
        MESSAGE,
        CONTENT,
        HOLIDAY_BANNER,
    }

    @Override
    public boolean equals(Object o) {
        // Two items match only when both have an identifier and a cell type and both pairs are
        // equal. Article and video both map to CONTENT, so an article and a video that share
        // identifier 7 compare equal; anything that is not a BBXFeedItem, including null, yields
        // false.
        if (o instanceof BBXFeedItem) {
            BBXFeedItem item = (BBXFeedItem) o;
            if (item != null && item.getIdentifier() != null && item.getCellType() != null && getIdentifier() != null && getCellType() != null) {
                return (item.getIdentifier().equals(getIdentifier()) && item.getCellType().equals(getCellType()));
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns 0 when either input to the hash is missing, which stays consistent with equals
        // because such items equal nothing.
        if (mIdentifier == null || mType == null) {
            return 0;
        }
        // Example: identifier 5 with type "message" gives MESSAGE, ordinal 1, so 31 * 5 + 1 = 156;
        // equal items share identifier and cell type and therefore share this value.
        return 31 * mIdentifier.hashCode() + getCellType().ordinal();
    }

    public BBXFeedItem(BBXImage image,
                       String name,
                       Float rating,
                       String type,
                       BBXPrice price,
                       BBXPrice valuePrice,
                       Integer identifier,
                       Boolean isFeedbackSubmissible,
                       Boolean isFeedbackGiven,
                       Boolean isFavoritable,
                       Boolean isFavorite,
                       Boolean isReviewable,
                       Integer reviewCount,
                       Boolean isFreeShipping) {
        mImage = image;
        mName = name;
        // The title starts as a copy of the name, and setTitle can change it on its own later.
        mTitle = name;
        // String.valueOf turns 4.5f into "4.5" and a null rating into the text "null".
        mRating = String.valueOf(rating);
        mType = type;
        mPrice = price;
        mValuePrice = valuePrice;
        mIdentifier = identifier;
        mIsFeedbackGiven = isFeedbackGiven;
        mIsFeedbackSubmissible = isFeedbackSubmissible;
        mIsFavoritable = isFavoritable;
        mIsFavorite = isFavorite;
        mIsReviewable = isReviewable;
        mReviewCount = reviewCount;
        mIsFreeShipping = isFreeShipping;
        // These are defaults that the type-only constructor leaves null.
        mIsExclusive = false;
        optionId = 0;
    }

    /**
     * Sets only the type; every other field stays null, including the exclusive flag and the
     * option id.
     */
    public BBXFeedItem(String type) {
        mType = type;
    }

    public String getBrandTitle() {
        String brandTitle = null;
        // Returns the title of the first brand whose title is non-null and skips untitled ones;
        // the result is null when brands is absent, empty or has no titled entry.
        if (brands != null && brands.size() > 0) {
            for (BoxFactorBrand brand : brands) {
                if (brand.getTitle() != null) {
                    brandTitle = brand.getTitle();
                    break;
                }
            }
        }
        return brandTitle;
    }

    public CellType getCellType() {
        // Checks run in order with PRODUCT as the fallback, so "product" and any unrecognised type
        // string both give PRODUCT. For example, "holiday" skips the content and message branches
        // and gives HOLIDAY_BANNER.
        CellType cellType = CellType.PRODUCT;

        if (isArticle() || isVideo()) {
            cellType = CellType.CONTENT;
        } else if (isMessage()) {
            cellType = CellType.MESSAGE;
        } else if (mType.equals(FEED_TYPE_HOLIDAY)) {
            cellType = CellType.HOLIDAY_BANNER;
        }

        return cellType;
    }

    public String getContentURLString() {
        String urlString = null;
        // Only article and video entries get an address, built by appending the identifier; 42
        // gives an address ending in id=42, and other types return null.
        if (isArticle() || isVideo()) {
            urlString = "https://api.store.example/webviews/index.html?id=" + mIdentifier;
        }
        return urlString;
    }

    public Integer getIdentifier() {
        return mIdentifier;
    }

    public BBXImage getImage() {
        return mImage;
    }

    public Boolean getIsExclusive() {
        return mIsExclusive;
    }

    public Boolean getIsFavoritable() {
        return mIsFavoritable;
    }

    public Boolean getIsFavorite() {
        return mIsFavorite;
    }

    public Boolean getIsFeedbackGiven() {
        return mIsFeedbackGiven;
    }

    public Boolean getIsFeedbackSubmissible() {
        return mIsFeedbackSubmissible;
    }

    public Boolean getIsFreeShipping() {
        return mIsFreeShipping;
    }

    public Boolean getIsReviewable() {
        return mIsReviewable;
    }

    public String getLinkTitle() {
        return mLinkTitle;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getName() {
        return mName;
    }

    public Integer getOptionId() {
        return optionId;
    }

    public String getPageButtonType() {
        // A missing button type falls back to "add".
        if (pageButtonType == null) {
            return "add";
        }
        return pageButtonType;
    }

    public BBXPrice getPrice() {
        return mPrice;
    }

    public String getRating() {
        return mRating;
    }

    public BBXDisplayReason getReason() {
        return mReason;
    }

    public Integer getReviewCount() {
        return mReviewCount;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTitleColor() {
        return mTitleColor;
    }

    public String getTrailtext() {
        return mTrailtext;
    }

    public String getType() {
        return mType;
    }

    public BBXPrice getValuePrice() {
        return mValuePrice;
    }

    public String getVideoURLString() {
        return mVideoURLString;
    }

    public boolean isArticle() {
        // The comparison is exact and case-sensitive, so "Article" is not an article.
        return mType.equals(FEED_TYPE_ARTICLE);
    }

    public boolean isMenVerticalProduct() {
        // contains matches whole elements, so a list holding only "women" does not count as men.
        return mVerticals != null && mVerticals.contains("men");
    }

    public boolean isMessage() {
        return mType.equals(FEED_TYPE_MESSAGE);
    }

    public boolean isProduct() {
        return mType.equals(FEED_TYPE_PRODUCT);
    }

    public boolean isVideo() {
        return mType.equals(FEED_TYPE_VIdEO);
    }

    public boolean isWomenVerticalProduct() {
        return mVerticals != null && mVerticals.contains("women");
    }

    /**
     * The identifier is part of equals and hashCode, so change it only while the item is outside
     * hash-based collections.
     */
    public void setIdentifier(Integer identifier) {
        mIdentifier = identifier;
    }

    public void setImage(BBXImage image) {
        mImage = image;
    }

    public void setIsExclusive(Boolean isExclusive) {
        // A null argument is ignored and leaves the current flag unchanged.
        if (isExclusive != null) {
            mIsExclusive = isExclusive;
        }
    }

    public void setIsFavoritable(Boolean isFavoritable) {
        mIsFavoritable = isFavoritable;
    }

    public void setIsFavorite(Boolean isFavorite) {
        mIsFavorite = isFavorite;
    }

    public void setIsFeedbackGiven(Boolean isFeedbackGiven) {
        mIsFeedbackGiven = isFeedbackGiven;
    }

    public void setIsFeedbackSubmissible(Boolean isFeedbackSubmissible) {
        mIsFeedbackSubmissible = isFeedbackSubmissible;
    }

    public void setIsFreeShipping(Boolean isFreeShipping) {
        mIsFreeShipping = isFreeShipping;
    }

    public void setIsReviewable(Boolean isReviewable) {
        mIsReviewable = isReviewable;
    }

    public void setLinkTitle(String linkTitle) {
        mLinkTitle = linkTitle;
    }

    public void setLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setOptionId(Integer optionId) {
        // A null argument is ignored and keeps the previous option id.
        if (optionId != null) {
            this.optionId = optionId;
        }
    }

    public void setPrice(BBXPrice price) {
        mPrice = price;
    }

    public void setRating(String rating) {
        mRating = rating;
    }

    public void setReason(BBXDisplayReason reason) {
        mReason = reason;
    }

    public void setReviewCount(Integer reviewCount) {
        mReviewCount = reviewCount;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleColor(String titleColor) {
        mTitleColor = titleColor;
    }

    public void setTrailtext(String trailtext) {
        mTrailtext = trailtext;
    }

    public void setType(String type) {
        // Changing the type can change the cell type, and with it equals and hashCode, so avoid
        // changing it while the item is a key in a hash set or map.
        mType = type;
    }

    public void setValuePrice(BBXPrice valuePrice) {
        mValuePrice = valuePrice;
    }

    public void setVideoURLString(String videoURLString) {
        mVideoURLString = videoURLString;
    }
}
