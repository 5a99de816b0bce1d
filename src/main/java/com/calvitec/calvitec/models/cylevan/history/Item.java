/*
 * Represents one chosen item of a factor, read by Gson from JSON. Its status, type and timestamp
 * keys arrive as strings, and the getters turn them into enums and Dates on first use and cache
 * them in the unannotated fields. Factor filters items on getBillingStatus, and Shipment reads the
 * status, product id, quantity and option type.
 */
package com.calvitec.calvitec.models.cylevan.history;

import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.models.general.BBXPrice;
import com.calvitec.calvitec.models.general.Receipt;
import com.calvitec.calvitec.models.product.Product;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class Item {

    /**
     * Caches for the converted values; UNKNOWN and NONE mean not yet resolved.
     */
    private Receipt.ReceiptStatus billingStatus = Receipt.ReceiptStatus.UNKNOWN;
    private BoxFactorOption.BoxFactorOptionType optionType = BoxFactorOption.BoxFactorOptionType.NONE;
    private Date latestBillAttemptDate, createdAt;
    @SerializedName("billing_status")
    private String billingStatusString;
    @SerializedName("price")
    private BBXPrice price;
    @SerializedName("created_at")
    private String createdAtString;
    @SerializedName("latest_bill_attempt_date")
    private String latestBillAttemptDateString;
    @SerializedName("title")
    private String title;
    @SerializedName("quantity")
    private Integer quantity;
    @SerializedName("choice_id")
    private Integer choiceId;
    @SerializedName("option_id")
    private Integer optionId;
    @SerializedName("entity_id")
    private Integer productId;
    /**
     * productId holds the entity_id key, and the Product itself is attached later through
     * setProduct.
     */
    private Product product;
    @SerializedName("entity_type")
    private String productTypeString;

    /**
     * Maps the billing_status string to a Receipt status once and keeps it in billingStatus.
     */
    public Receipt.ReceiptStatus getBillingStatus() {

        if(billingStatus != Receipt.ReceiptStatus.UNKNOWN) {
            return billingStatus;
        }

        if(billingStatusString == null) {
            return Receipt.ReceiptStatus.UNKNOWN;
        }

        // Unrecognised strings leave UNKNOWN in place, so they are compared again on every call.
        if(billingStatusString.equals("billed")) {
            billingStatus = Receipt.ReceiptStatus.BILLED;
        }
        else if(billingStatusString.equals("pending")) {
            billingStatus = Receipt.ReceiptStatus.PENDING;
        }
        else if(billingStatusString.equals("breakage")) {
            billingStatus = Receipt.ReceiptStatus.BREAKAGE;
        }

        return billingStatus;
    }

    public Integer getChoiceId() {
        return choiceId;
    }

    public Date getCreatedAt() {

        // If parseDate gives null, createdAt stays null and the string is parsed again on the next
        // call.
        if(createdAt == null && createdAtString != null) {
            createdAt = FormatUtils.parseDate(createdAtString, FormatUtils.DateFormatStyle.Time);
        }

        return createdAt;
    }

    public Date getLastestBillAttemptDate() {

        // Same lazy parse-and-cache as getCreatedAt, using the Time date style.
        if(latestBillAttemptDate == null && latestBillAttemptDateString != null) {
            latestBillAttemptDate = FormatUtils.parseDate(latestBillAttemptDateString, FormatUtils.DateFormatStyle.Time);
        }

        return latestBillAttemptDate;
    }

    public Integer getOptionId() {
        return optionId;
    }

    public BoxFactorOption.BoxFactorOptionType getOptionType() {

        // productTypeString is dereferenced directly, so entity_type must be present while the
        // type is unresolved; an unrecognised value keeps NONE and is matched again on each call.
        if(optionType == BoxFactorOption.BoxFactorOptionType.NONE) {

            if(productTypeString.equals("box")) {
                optionType = BoxFactorOption.BoxFactorOptionType.BOX;
            }
            else if(productTypeString.equals("product")) {
                optionType = BoxFactorOption.BoxFactorOptionType.PRODUCT;
            }
            else if(productTypeString.equals("points")) {
                optionType = BoxFactorOption.BoxFactorOptionType.SWAP_FOR_POINTS;
            }
            else if(productTypeString.equals("kit")) {
                optionType = BoxFactorOption.BoxFactorOptionType.KIT;
            }
            else if(productTypeString.equals("category")) {
                optionType = BoxFactorOption.BoxFactorOptionType.CATEGORY;
            }
        }

        return optionType;
    }

    public BBXPrice getPrice() {
        return price;
    }

    public Product getProduct() {
        return product;
    }

    public Integer getProductId() {
        return productId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getTitle() {
        return title;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
