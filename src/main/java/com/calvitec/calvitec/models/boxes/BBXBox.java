/*
 * Holds one subscription box as Gson maps it from the API's snake_case keys, and derives display
 * values from those raw fields. Date strings are parsed on first access into cached Date fields.
 * Titles, month and year, colors and the image URL are computed on each call from the raw fields,
 * the vertical, and, for vertical 2, the current UserSession user. merge fills this box's null
 * fields from another box, so calling it before the getters lets the derived values see the
 * combined data. The static month color tables can also be used without an instance.
 */
package com.calvitec.calvitec.models.boxes;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.product.BBXProductItem;
import com.calvitec.calvitec.models.purchases.OrderAddress;
import com.calvitec.calvitec.models.user.BBXUser;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helpers.ChallengeLauncher;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * Box model. Attributes missing on one box can be filled in from another box with {@link #merge(BBXBox)}.
 */
public class BBXBox {

    @SerializedName("id")
    private Integer mIdentifier;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("subscription_name")
    private String mSubscriptionName;
    @SerializedName("vertical_code")
    private String mVerticalCode;
    @SerializedName("vertical_id")
    private Integer mVerticalIdentifier;
    @SerializedName("subscription_id")
    private Integer subscriptionId;
    @SerializedName("created_at")
    private String createdAtString;
    /**
     * Parsed form of createdAtString, filled lazily by getCreatedAt rather than from a
     * SerializedName key.
     */
    private Date createdAt;
    @SerializedName("list_image")
    private BBXImage mListImage;
    @SerializedName("is_shipped")
    private Boolean mIsShipped;
    @SerializedName("shipping_date")
    private String mShippingDateString;
    /**
     * Parsed form of mShippingDateString, filled lazily by getShippingDate and kept after that.
     */
    private Date shippingDate;
    @SerializedName("tracking_number")
    private String mTrackingNumber;
    @SerializedName("tracking_url")
    private String mTrackingUrlString;
    @SerializedName("is_tracking_url_unique")
    private Boolean mIsTrackingUrlUnique;
    @SerializedName("is_openable")
    private Boolean mIsOpenable;
    @SerializedName("is_opened")
    private Boolean mIsOpened;
    @SerializedName("is_visible")
    private Boolean mIsVisible;
    @SerializedName("feature_image")
    private BBXImage mFeatureImage;
    @SerializedName("contents")
    private BBXBoxContents mContents;
    @SerializedName("product_ids")
    private ArrayList<Integer> mProductIds;
    @SerializedName("month")
    private Integer month;
    @SerializedName("year")
    private Integer year;
    /**
     * getColor1String replaces a null value, or one containing FFFFFF in any case, with the month
     * table color; getBaseColor1String and merge use the raw value.
     */
    @SerializedName("box_color_1") // may be null
    private String color1String;
    @SerializedName("box_color_2") // may be null
    private String color2String;
    @SerializedName("swap_for_points_award")
    private Integer swapForPointsReward;
    @SerializedName("is_first_box_for_subscription")
    private boolean isFirstBoxForSubscription;
    @SerializedName("billing_address")
    private OrderAddress billingAddress;
    @SerializedName("shipping_address")
    private OrderAddress shippingAddress;

    private boolean isNextMonthsBox = false;  // not part of the API payload, set through setIsNextMonthsBox

    /**
     * Picks a fixed color string for a box month from one of two twelve-entry tables, chosen by
     * ChallengeLauncher.isMen on the vertical code. A null month or a month outside 1 to 12
     * returns the same string as month 12 of the selected table, so callers never get null.
     */
    public static String getBoxMonthColorString1(Integer month, String verticalCode) {
        if (ChallengeLauncher.isMen(verticalCode))
            if (month == null)
                return "#f4502a";
            else
                switch(month) {
                    case 1: return "#afc3dc";
                    case 2: return "#7d7e80";
                    case 3: return "#afc3dc";
                    case 4: return "#9db4aa";
                    case 5: return "#f4502a";
                    case 6: return "#009fc9";
                    case 7: return "#dedd21";
                    case 8: return "#f4502a";
                    case 9: return "#7d7e80";
                    case 10: return "#7d7e80";
                    case 11: return "#9db4aa";
                    case 12: return "#f4502a";
                    default: return "#f4502a";
                }
        else
            if (month == null)
                return "#ffa983";
            else
            switch (month)
            {
                case 1: return "#2c395d";
                case 2: return "#3c97aa";
                case 3: return "#647488";
                case 4: return "#c1d2c7";
                case 5: return "#647488";
                case 6: return "#2c395d";
                case 7: return "#ff4e84";
                case 8: return "#ffa983";
                case 9: return "#3c97aa";
                case 10: return "#494949";
                case 11: return "#3c97aa";
                case 12: return "#ffa983";
                default: return "#ffa983";
            }
    }
    /**
     * Second color of the pair, built the same way as getBoxMonthColorString1 with its own tables;
     * here too a null month, month 12 and out-of-range months share one string per table.
     */
    public static String getBoxMonthColorString2(Integer month, String verticalCode) {
        if (ChallengeLauncher.isMen(verticalCode))
            if (month == null)
                return "#dedd21";
            else
                switch (month) {
                    case 1:  return "#7d7e80";
                    case 2:  return "#cae0d4";
                    case 3:  return "#f4502a";
                    case 4:  return "#7d7e80";
                    case 5:  return "#dcd5cd";
                    case 6:  return "#7d7e80";
                    case 7:  return "#afc3dc";
                    case 8:  return "#7d7e80";
                    case 9:  return "#009fc9";
                    case 10: return "#dedd21";
                    case 11: return "#009fc9";
                    case 12: return "#dedd21";
                    default: return "#dedd21";
                }
        else
            if (month == null)
                return "#f4d6de";
            else
                switch (month) {
                    case 1: return "#b4e0e6";
                    case 2: return "#b4e0e6";
                    case 3: return "#2c395d";
                    case 4: return "#daf05b";
                    case 5: return "#fbf1f4";
                    case 6: return "#fbf1f4";
                    case 7: return "#fbf1f4";
                    case 8: return "#daf05b";
                    case 9: return "#daf05b";
                    case 10: return "#dcd8d6";
                    case 11: return "#c1d2c7";
                    case 12: return "#f4d6de";
                    default: return "#f4d6de";
                }
    }

    /**
     * Resource that setBoxDrawable passes as the fallback image when getDisplayUrl yields no URL.
     */
    public int defaultDisplayImage() {
        return R.drawable.bg_transparent_1x1;
    }

    /**
     * Raw API colors without the month fallback; merge reads these, so a derived fallback color is
     * never copied as if it were real.
     */
    public String getBaseColor1String() { return color1String; }
    public String getBaseColor2String() { return color2String; }

    public OrderAddress getBillingAddress() {
        return billingAddress;
    }

    /**
     * Get the brands of the opened items in the box, or the display title when the box has no opened items
     */
    public String getBrands() {
        String brands = "";

        // The display title is used only when the contents or the opened list is null; an empty
        // opened list, or one whose brand names are all null, returns "".
        if (getContents() != null && getContents().getOpenedItems() != null) {
            for (BBXProductItem item : getContents().getOpenedItems() ) {
                // Null brand names are skipped, so brands A, null, B join to "A, B".
                if (item.getBrandName() != null) {
                    if (brands.length() > 0) { brands = brands + ", "; }
                    brands = brands + item.getBrandName();
                }
            }
            return brands;
        } else {
            return getDisplayTitle();
        }
    }

    /**
     * A null color, or one containing FFFFFF matched case-insensitively, becomes the month color
     * for the raw month field; for example "#ffffff" with month 3 gives the month-3 string from
     * getBoxMonthColorString1.
     */
    public String getColor1String() { return color1String == null || color1String.toUpperCase().contains("FFFFFF") ? getMonthColorString1() : color1String; }
    public String getColor2String() { return color2String == null || color2String.toUpperCase().contains("FFFFFF") ? getMonthColorString2() : color2String; }

    public BBXBoxContents getContents() { return mContents; }

    /**
     * Parses createdAtString once and caches the result. With no string it caches getShippingDate,
     * which may be null, so filling createdAtString later through merge has no effect once this
     * has run.
     */
    public Date getCreatedAt() {
        if (createdAt == null && createdAtString != null) {
            createdAt = FormatUtils.parseDate(createdAtString, FormatUtils.DateFormatStyle.Time);
        }
        else if (createdAt == null && createdAtString == null)
            createdAt = getShippingDate();

        return createdAt;
    }

    public String getCreatedAtString() { return createdAtString; }

    /**
     * Build a readable title from the box month and year, falling back to the box title
     * @return The display title for the specified box
     */
    public String getDisplayTitle() {
        // For vertical 2, a user who is or was a beta subscriber sees the plain title on boxes
        // from 2016 on; getYear here may already be shifted by the shipping date.
        if (getVerticalIdentifier() != null && getVerticalIdentifier().equals(2) ) {
            BBXUser user = UserSession.getUser();
            if (user != null && user.isOrWasBetaSub() && getYear() != null && getYear() >= 2016)
                return getTitle();
        }

        if (getMonth() != null && getYear() != null) {
            // Math.max clamps a month below 1 to January; month names come from the default
            // locale.
            String monthName = new DateFormatSymbols().getMonths()[Math.max(getMonth() - 1 , 0)];

            if (monthName.length() > 5) { // for months with long names use the abbreviated form
                Calendar calendar = Calendar.getInstance();

                // The fixed year and day 10 only give the formatter a valid date in that month,
                // and a day every month has keeps the calendar from rolling into the next one. In
                // an English locale month 9 gives "September", longer than five letters, so it
                // becomes "Sep" and the title "Sep 2016", while "March" stays whole.
                calendar.set(2015, Math.max(getMonth() - 1, 0), 10);

                SimpleDateFormat sdf = new SimpleDateFormat("MMM");
                monthName = sdf.format(calendar.getTime());
            }

            return monthName + " " + String.valueOf(getYear());
        }
        // Without both a month and a year the raw title is returned, which may be null.
        return getTitle();
    }

    /**
     * Get the URL of the feature image, or of the list image when there is no feature image
     * @return the image URL, or null when there is none or both box colors are white
     */
    public String getDisplayUrl() {
        // do not show a box image when the colors will be set to white
        boolean whiteImage = color1String != null && color2String != null && color1String.toUpperCase().contains("FFFFFF") && color2String.toUpperCase().contains("FFFFFF");
        // The image is dropped only when both colors are present and white; a single null color
        // lets the image show.
        if (whiteImage) {
            return null;
        } else {
            // The feature image wins over the list image, and each is used only when its URL is
            // non-null.
            if (getFeatureImage() != null && getFeatureImage().getUrl() != null )
                return getFeatureImage().getUrl();
            else if (getListImage() != null && getListImage().getUrl() != null )
                return getListImage().getUrl();
            return null;
        }
    }

    public BBXImage getFeatureImage() { return mFeatureImage; }

    public Integer getIdentifier() { return mIdentifier; }

    public Boolean getIsOpenable() { return mIsOpenable; }

    public Boolean getIsOpened() { return mIsOpened; }

    /**
     * Null reads as false here and in getIsVisible; because merge copies through these getters, it
     * stores false, not null, when neither box has the flag.
     */
    public boolean getIsShipped() { return mIsShipped != null && mIsShipped; }

    public Boolean getIsTrackingUrlUnique() { return mIsTrackingUrlUnique; }

    public boolean getIsVisible() { return mIsVisible != null && mIsVisible; }

    public BBXImage getListImage() { return mListImage; }

    /**
     * For vertical 2 with a beta user, a shipping date string and a raw year of 2016 or later, the
     * month comes from the shipping date. It is the shipping month, except that a December
     * shipment on day 10 or later maps to 1: 2016-12-15 gives 1 (getYear gives 2017), 2016-12-05
     * gives 12 and 2016-11-20 gives 11. Otherwise the raw month field is returned.
     */
    public Integer getMonth() {
        if (getVerticalIdentifier() != null && getVerticalIdentifier().equals(2) ) {
            BBXUser user = UserSession.getUser();
            if (user != null && user.isOrWasBetaSub() && getShippingDateString() != null && year != null && year >= 2016) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(getShippingDate());
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH) + 1; // Jan = 0, dec = 11
                if (day + 1 <= 10) {
                    return month;
                } else {
                    return month == 12 ? 1 : month;
                }
            }
        }
        return month;
    }

    /**
     * Uses the raw month field, not getMonth, so the shipping-date shift for beta users never
     * changes box colors.
     */
    public String getMonthColorString1() { return getBoxMonthColorString1(month, getVerticalCode()); }
    public String getMonthColorString2() { return getBoxMonthColorString2(month, getVerticalCode()); }

    /**
     * Get the name of the box month
     */
    public String getMonthTitle() {
        // A null month gives index 0, which is January, and the modulo wraps month 13 back to
        // January; month 0 gives index -1 and so an empty string.
        int index = getMonth() == null ? 0 : (getMonth() - 1) % 12;
        DateFormatSymbols symbols = new DateFormatSymbols();
        if (index >= 0 && index < symbols.getMonths().length)
            return symbols.getMonths()[index];
        else
            return "";
    }

    public ArrayList<Integer> getProductIds() {
        return mProductIds;
    }

    public OrderAddress getShippingAddress() {
        return shippingAddress;
    }

    /**
     * Parses the dashed year-month-day string once; setShippingDateString afterwards does not
     * reset this cache.
     */
    public Date getShippingDate() {
        if (shippingDate == null && mShippingDateString != null)
            shippingDate = FormatUtils.parseDate(mShippingDateString, FormatUtils.DateFormatStyle.DashedYearMonthDay);

        return shippingDate;
    }

    public String getShippingDateString() {
        return mShippingDateString;
    }

    public Integer getSubscriptionId() { return subscriptionId; }
    public String getSubscriptionName() { return mSubscriptionName; }

    /**
     * Get the summary of items in the box, for boxes without items (such as ones that are not shipped yet)
     * return the display title
     */
    public String getSummary() {
        String summary = "";

        // Works like getBrands but joins item titles: a non-null opened list always yields the
        // joined titles, possibly "", and only missing contents or a missing list fall back to the
        // display title.
        if (getContents() != null && getContents().getOpenedItems() != null) {
            for (BBXProductItem item : getContents().getOpenedItems() ) {
                if (item.getTitle() != null) {
                    if (summary.length() > 0) { summary = summary + ", "; }
                    summary = summary + item.getTitle();
                }
            }
            return summary;
        } else {
            return getDisplayTitle();
        }
    }

    public Integer getSwapForPointsReward() { return swapForPointsReward; }

    public String getTitle() { return mTitle; }

    public String getTrackingNumber() { return mTrackingNumber; }

    public String getTrackingURLString() { return mTrackingUrlString; }

    public String getVerticalCode() { return mVerticalCode; }

    public Integer getVerticalIdentifier() { return mVerticalIdentifier; }

    /**
     * Mirrors the getMonth shift under the same conditions: the year is the shipping year, plus
     * one for a December shipment on day 10 or later, so 2016-12-15 gives 2017. Here day already
     * includes the +1, so day <= 10 means a day of month of 9 or less.
     */
    public Integer getYear() {
        if (getVerticalIdentifier() != null && getVerticalIdentifier().equals(2) ) {
            BBXUser user = UserSession.getUser();
            if (user != null && user.isOrWasBetaSub() && getShippingDateString() != null && year != null && year >= 2016) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(getShippingDate());
                int day = cal.get(Calendar.DAY_OF_MONTH) + 1;
                int month = cal.get(Calendar.MONTH) + 1; // Jan = 0, dec = 11
                int year = cal.get(Calendar.YEAR);
                if (day <= 10) {
                    return year;
                } else {
                    return month == 12 ? year + 1 : year;
                }
            }
        }
        return year;
    }

    /**
     * Determine if the box month matches the next month cycle of its vertical
     * @return true if this box is part of the next months box cycle
     */
    public boolean isBoxInNextMonthCycle() {
        // A null vertical is looked up as vertical 1. The raw month field, not getMonth, is
        // compared, and a null controller result or a null month gives false.
        Integer boxMonth = BoxFactorController.getNextCycleMonth(getVerticalIdentifier() == null ? 1 : getVerticalIdentifier());
        return boxMonth != null && boxMonth.equals(month);
    }

    public boolean isFirstBoxForSubscription() { return isFirstBoxForSubscription; }

    public boolean isNextMonthsBox() { return isNextMonthsBox; }

    /**
     * Merge box model with another, filling in the attributes that are null on this one.
     * @param box Model to fill in for the primary object
     */
    public void merge(BBXBox box) {
        // Each field below keeps its own value when non-null and otherwise takes the other box's,
        // so the argument must be non-null. The tracking number, tracking-URL uniqueness, product
        // ids, addresses, first-box flag, next-months flag and the cached Date fields are not
        // copied.
        mIdentifier = mIdentifier == null ? box.getIdentifier() : mIdentifier;
        mTitle = mTitle == null ? box.getTitle() : mTitle;
        mSubscriptionName = mSubscriptionName == null ? box.getSubscriptionName() : mSubscriptionName;
        mVerticalCode = mVerticalCode == null ? box.getVerticalCode() : mVerticalCode;
        mVerticalIdentifier = mVerticalIdentifier == null ? box.getVerticalIdentifier() : mVerticalIdentifier;
        subscriptionId = subscriptionId == null ? box.getSubscriptionId() : subscriptionId;
        createdAtString = createdAtString == null ? box.getCreatedAtString() : createdAtString;
        setListImage(mListImage == null ? box.getListImage() : mListImage);
        // getIsShipped turns null into false, so this field is never null after a merge; the same
        // holds for mIsVisible below.
        mIsShipped = mIsShipped != null ? mIsShipped : box.getIsShipped();
        mShippingDateString = mShippingDateString == null ? box.getShippingDateString() : mShippingDateString;
        mTrackingUrlString = mTrackingUrlString == null ? box.getTrackingURLString() : mTrackingUrlString;
        mIsOpenable = mIsOpenable == null ? box.getIsOpenable() : mIsOpenable;
        mIsOpened = mIsOpened == null ? box.getIsOpened() : mIsOpened;
        mIsVisible = mIsVisible != null ? mIsVisible : box.getIsVisible();
        mFeatureImage = mFeatureImage == null ? box.getFeatureImage() : mFeatureImage;
        mContents = mContents == null ? box.getContents() : mContents;
        // Month and year come through the other box's getters, so for vertical 2 beta users they
        // may be the values shifted by the shipping date rather than its raw fields.
        month = month == null ? box.getMonth() : month;
        year = year == null ? box.getYear() : year;
        color1String = color1String == null ? box.getBaseColor1String() : color1String;
        color2String = color2String == null ? box.getBaseColor2String() : color2String;
        swapForPointsReward = swapForPointsReward == null ? box.getSwapForPointsReward() : swapForPointsReward;
    }

    /**
     * Load the box image into the given view, with the default image as fallback
     * @param mBoxListDrawable
     */
    public void setBoxDrawable(SimpleDraweeView mBoxListDrawable) {
        // Passes the URL from getDisplayUrl, which is null for white boxes and boxes without image
        // URLs, together with defaultDisplayImage as the fallback.
        ImageUtils.loadImageUrl(getDisplayUrl(), mBoxListDrawable, defaultDisplayImage());
    }
    public void setColor1String(String col) { color1String = col; }
    public void setColor2String(String col) { color2String = col; }
    public void setContents(BBXBoxContents mContents) { this.mContents = mContents; }
    public void setFeatureImage(BBXImage mFeatureImage) { this.mFeatureImage = mFeatureImage; }
    public void setIdentifier(Integer mIdentifier) { this.mIdentifier = mIdentifier; }
    public void setIsNextMonthsBox(boolean isNextMonthsBox) { this.isNextMonthsBox = isNextMonthsBox; }
    public void setIsOpenable(Boolean mIsOpenable) { this.mIsOpenable = mIsOpenable; }
    public void setIsOpened(Boolean mIsOpened) { this.mIsOpened = mIsOpened; }
    public void setIsShipped(Boolean mIsShipped) { this.mIsShipped = mIsShipped; }
    public void setIsTrackingUrlUnique(Boolean mIsTrackingUrlUnique) { this.mIsTrackingUrlUnique = mIsTrackingUrlUnique; }
    public void setIsVisible(Boolean mIsVisible) { this.mIsVisible = mIsVisible; }
    public void setListImage(BBXImage image) { this.mListImage = image; }
    /**
     * A new month directly changes the month colors and isBoxInNextMonthCycle, but getMonth and
     * getYear may still override it for vertical 2 beta users.
     */
    public void setMonth(Integer month) { this.month = month; }
    public void setProductIds(ArrayList<Integer> mProductIds) { this.mProductIds = mProductIds; }
    /**
     * Does not clear a shippingDate that getShippingDate has already parsed and cached.
     */
    public void setShippingDateString(String mShippingDateString) { this.mShippingDateString = mShippingDateString; }
    public void setSubscriptionId(Integer subscriptionId) { this.subscriptionId = subscriptionId; }
    public void setSubscriptionName(String mSubscriptionName) { this.mSubscriptionName = mSubscriptionName; }
    public void setSwapForPointsReward(Integer swapForPointsReward) { this.swapForPointsReward = swapForPointsReward; }
    public void setTitle(String mTitle) { this.mTitle = mTitle; }
    public void setTrackingNumber(String trackingNumber) { this.mTrackingNumber = trackingNumber; }
    public void setTrackingURLString(String mTrackingUrlString) { this.mTrackingUrlString = mTrackingUrlString; }
    public void setVerticalCode(String mVerticalCode) { this.mVerticalCode = mVerticalCode; }
    public void setVerticalIdentifier(Integer mVerticalIdentifier) { this.mVerticalIdentifier = mVerticalIdentifier; }
    public void setYear(Integer year) { this.year = year; }
}
