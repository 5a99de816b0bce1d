/*
 * Gson-mapped record of one subscription charge, with its box count, receipt, result and related
 * ids. The creation time arrives as a string; getCreatedAt() parses it once through FormatUtils
 * and caches the Date. isNonMonthlyCharge() and isSuccessful() derive flags from the box count and
 * the result.
 */
package com.calvitec.calvitec.models.subscriptions;

import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.general.Receipt;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class SubscriptionCharge {

    @SerializedName("box_history_id")
    private Integer boxHistoryId;

    private Date createdAt;

    @SerializedName("created_at")
    private String createdAtString;

    @SerializedName("number_of_boxes")
    private Integer numberOfBoxes;

    @SerializedName("receipt")
    private Receipt receipt;

    @SerializedName("result")
    private String result;

    @SerializedName("shipping_cycle_id")
    private Integer shippingCycleId;

    @SerializedName("subscription_id")
    private Integer subscriptionId;

    @SerializedName("vertical_code")
    private String verticalCode;

    @SerializedName("vertical_id")
    private Integer verticalId;

    public Integer getBoxHistoryId() {
        return boxHistoryId;
    }

    public Date getCreatedAt() {
        // Parses only while the cache is empty, so if parsing yields null the next call tries
        // again.
        if (createdAt == null && createdAtString != null)
            createdAt = FormatUtils.parseDate(createdAtString, FormatUtils.DateFormatStyle.Time);

        return createdAt;
    }

    public Integer getNumberOfBoxes() {
        return numberOfBoxes;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public String getResult() {
        return result;
    }

    public Integer getShippingCycleId() {
        return shippingCycleId;
    }

    public Integer getSubscriptionId() {
        return subscriptionId;
    }

    public String getVerticalCode() {
        return verticalCode;
    }

    public Integer getVerticalId() {
        return verticalId;
    }

    public boolean isNonMonthlyCharge() {
        // Null, zero or one box gives false; three boxes gives true.
        return numberOfBoxes != null && numberOfBoxes > 1;
    }

    public boolean isSuccessful() {
        // Exact, case-sensitive match, so "Success" or a null result gives false.
        return result != null && result.equals("success");
    }

    public void setNumberOfBoxes(Integer numberOfBoxes) {
        this.numberOfBoxes = numberOfBoxes;
    }
}
