/*
 * Models one cart line as Gson maps it: identifiers, name, image, quantity, unit and total prices,
 * a free form item options map and a stock message. Beyond plain accessors it classifies the
 * product type for EventTracker logging. It looks the item's identifier up in the ConfigManager
 * config to get rebilling terms, the containing vertical's name and cancellation terms. For gift
 * subscription options, getProductOptionDetails instead builds a shipping line from the options
 * map, using getDayNumberSuffix to add an ordinal to the delivery day.
 */
package com.calvitec.calvitec.models.cart;

import android.content.res.Resources;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.config.BBXConfigSubscriptionOption;
import com.calvitec.calvitec.models.config.BBXConfigSubscriptionVertical;
import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.general.BBXPrice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import app.api.ConfigManager;

import com.google.gson.annotations.SerializedName;

public class BBXCartItem {
    @SerializedName("cycles_commitment")
    private Integer cyclesCommited;
    @SerializedName("id")
    private Integer mIdentifier;
    @SerializedName("image")
    private BBXImage mImage;
    /**
     * Read by key in getProductOptionDetails, where delivery_date and recipient_first_name are the
     * only entries used.
     */
    @SerializedName("item_options")
    private Map<String, Object> mItemOptions;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("name")
    private String mName;
    @SerializedName("options")
    private ArrayList<BBXCartItemOption> mOptions;
    @SerializedName("product_type")
    private String mProductType;
    @SerializedName("quantity")
    private Integer mQuantity;
    @SerializedName("quote_item_id")
    private Integer mQuoteItemId;
    @SerializedName("total_price")
    private BBXPrice mTotalPrice;
    @SerializedName("unit_price")
    private BBXPrice mUnitPrice;

    /**
     * Returns the English ordinal suffix for a day of the month: 11, 12 and 13 take th before the
     * last digit is checked, so 12 gives th while 22 gives nd, 21 gives st and 30 gives th.
     */
    private String getDayNumberSuffix (int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:  return "st";
            case 2:  return "nd";
            case 3:  return "rd";
            default: return "th";
        }
    }

    /**
     * Maps the exact product type strings to logging types, with any other value falling to the
     * Other type; mProductType must be non-null because equals is called on it.
     */
    public EventTracker.LoggingType getAnalyticsProductType() {
        if (mProductType.equals("giftsubscription")) {
            return EventTracker.LoggingType.LoggingTypeProductTypeGiftSub;
        }
        else if (mProductType.equals("rebillable_subscription")) {
            return EventTracker.LoggingType.LoggingTypeProductTypeSelfSub;
        }
        else if (mProductType.equals("simple")) {
            return EventTracker.LoggingType.LoggingTypeProductTypeFullSize;
        }
        else {
            return EventTracker.LoggingType.LoggingTypeProductTypeOther;
        }
    }

    /**
     * An absent commitment reads as 0 rather than null.
     */
    public Integer getCyclesCommited() {
        return (cyclesCommited != null) ? cyclesCommited : 0;
    }

    public Integer getIdentifier() {
        return mIdentifier;
    }

    public BBXImage getImage() {
        return mImage;
    }

    public Map<String, Object> getItemOptions() {
        return mItemOptions;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getName() {
        return mName;
    }

    public ArrayList<BBXCartItemOption> getOptions() {
        return mOptions;
    }

    /**
     * Gift subscription options take the first branch and need a non-null options map; every other
     * item returns the cancellation terms from ConfigManager, which may be null.
     */
    public String getProductOptionDetails(Resources resources) {
        if (ConfigManager.isGiftSubscriptionOption(mIdentifier)) {

            if (mItemOptions == null) {
                return null;
            }

            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
            Date date = null;
            String dateFormatted = null;

            try {
                // A missing delivery_date makes toString throw, and a value not in yyyy-MM-dd form
                // fails to parse; both land in the catch and yield null.
                date = dateFormatter.parse(mItemOptions.get("delivery_date").toString());

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                String dateSuffix = getDayNumberSuffix(cal.get(Calendar.DAY_OF_MONTH));

                // The target pattern zero pads the day and uses the default locale for the month
                // name, so day 2 becomes 02 followed by the suffix nd.
                SimpleDateFormat toFormatter = new SimpleDateFormat("MMMM dd");
                dateFormatted = toFormatter.format(date) + dateSuffix;
            }
            catch (Exception e) {
                return null;
            }

            // Uses the delivery date formatted with its ordinal suffix; a missing recipient_first_name becomes the
            // text null in the result.
            return resources.getString(R.string.cart_item_shipping_to) + mItemOptions.get("recipient_first_name") + resources.getString(R.string.cart_item_on) + dateFormatted;
        }
        else {
            return ConfigManager.getCancellationTerms(mIdentifier);
        }
    }

    public String getProductType() {
        return mProductType;
    }

    public Integer getQuantity() {
        return mQuantity;
    }

    public Integer getQuoteItemId() {
        return mQuoteItemId;
    }

    /**
     * Scans every option of every subscription vertical and returns the rebilling terms of the
     * first option whose id matches this item's by int value; null when the id or config is absent
     * or nothing matches.
     */
    public String getRebillingTerms() {
        if ((mIdentifier != null) && (ConfigManager.getConfig() != null)) {
            for (BBXConfigSubscriptionVertical config : ConfigManager.getConfig().getConfigSubscriptionVerticals()) {
                for (BBXConfigSubscriptionOption subscriptionOption : config.getSubscriptionConfigOptions()) {
                    if (subscriptionOption.getId().intValue() == mIdentifier.intValue()) {
                        return subscriptionOption.getRebillingTerms();
                    }
                }
            }
        }

        return null;
    }

    public BBXPrice getTotalPrice() {
        return mTotalPrice;
    }

    public BBXPrice getUnitPrice() {
        return mUnitPrice;
    }

    /**
     * Same scan as getRebillingTerms, but returns the name of the vertical that contains the
     * matching option.
     */
    public String getVerticalCode() {
        if ((mIdentifier != null) && (ConfigManager.getConfig() != null)) {
            for (BBXConfigSubscriptionVertical config : ConfigManager.getConfig().getConfigSubscriptionVerticals()) {
                for (BBXConfigSubscriptionOption subscriptionOption : config.getSubscriptionConfigOptions()) {
                    if (subscriptionOption.getId().intValue() == mIdentifier.intValue()) {
                        return config.getName();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Only a non-empty message marks the item out of stock; an empty string counts as in stock.
     */
    public boolean isOutOfStock() {
        // if the product is OOS, the message for the product in the cart will not be null
        return (mMessage != null && mMessage.length() > 0);
    }

    /**
     * Uses the same ConfigManager lookup as the non-gift branch of getProductOptionDetails, so for
     * an item outside the gift branch it is true exactly when that branch would return text.
     */
    public boolean requiresCancellationTerms() {
        return (ConfigManager.getCancellationTerms(mIdentifier) != null);
    }

    public void setIdentifier(Integer identifier) {
        mIdentifier = identifier;
    }

    public void setImage(BBXImage image) {
        mImage = image;
    }

    public void setItemOptions(Map<String, Object> mItemOptions) {
        this.mItemOptions = mItemOptions;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setOptions(ArrayList<BBXCartItemOption> options) {
        mOptions = options;
    }

    public void setProductType(String productType) {
        mProductType = productType;
    }

    public void setQuantity(Integer quantity) {
        mQuantity = quantity;
    }

    public void setQuoteItemId(Integer quoteItemId) {
        mQuoteItemId = quoteItemId;
    }

    public void setTotalPrice(BBXPrice totalPrice) {
        mTotalPrice = totalPrice;
    }

    public void setUnitPrice(BBXPrice unitPrice) {
        mUnitPrice = unitPrice;
    }
}
