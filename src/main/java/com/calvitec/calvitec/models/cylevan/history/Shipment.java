/*
 * Models one past shipment from the history JSON: its dates, ids, receipt and the factors whose
 * choice items make up the box. Accessors walk the factors, select them by Factor.getFactorType
 * and collect their items, mostly through Factor's billed filter. Billing and shipping dates are
 * kept as strings and parsed on first access into cached Date fields. History compares the billing
 * date against the current time.
 */
package com.calvitec.calvitec.models.cylevan.history;

import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.models.general.Receipt;

import java.util.ArrayList;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class Shipment {

    /**
     * Caches for the parsed forms of billingDateString and shippingDateString.
     */
    private Date billingDate, shippingDate;
    @SerializedName("shipping_date")
    private String shippingDateString;
    @SerializedName("billing_date")
    private String billingDateString;
    @SerializedName("receipt")
    private Receipt receipt;
    @SerializedName("box_history_id")
    private Integer boxHistoryId;
    @SerializedName("shipping_cycle_id")
    private Integer shippingCycleId;
    @SerializedName("subscription_id")
    private Integer subscriptionId;
    @SerializedName("vertical_id")
    private Integer verticalId;
    @SerializedName("vertical_code")
    private String verticalCode;
    @SerializedName("is_box_reserved")
    private Boolean isBoxReserved;
    @SerializedName("factors")
    private ArrayList<Factor> factors;

    /**
     * Collects only billed or status-less choices from every ADD_ON factor, in factor order.
     */
    public ArrayList<Item> getAddOnChoices() {

        ArrayList<Item> result = new ArrayList<>();

        for(Factor factor : getFactors()) {

            if(factor.getFactorType() == BoxFactor.BoxFactorType.ADD_ON) {
                result.addAll(factor.getBilledChoices());
            }
        }

        return result;
    }

    public Date getBillingDate() {

        // Parsed once with the dashed year-month-day style; if parsing returns null, the next call
        // tries again.
        if(billingDate == null && billingDateString != null) {
            billingDate = FormatUtils.parseDate(billingDateString, FormatUtils.DateFormatStyle.DashedYearMonthDay);
        }

        return billingDate;
    }

    public String getBillingDateString() {
        return billingDateString;
    }

    public Integer getBoxHistoryId() {
        return boxHistoryId;
    }

    public String getCategoryOptInOptOutTitle() {

        Item optIn = null;
        Item optOut = null;
        String optInOptOutTitle = "";

        // The last choice of each opt-in / opt-out factor wins
        for(Factor factor : factors) {

            if(factor.getFactorType() == BoxFactor.BoxFactorType.CATEGORY_OPT_IN) {

                for( final Item choice : factor.getChoices() ) {
                    optIn = choice;
                }
            } else if(factor.getFactorType() == BoxFactor.BoxFactorType.CATEGORY_OPT_OUT) {

                for( final Item choice : factor.getChoices() ) {
                    optOut = choice;
                }
            }
        }


        // Example: an opt-in titled A and an opt-out titled B give "Pick one: A, Skip one: B";
        // only B gives "Skip one: B"; neither gives an empty string.
        if(optIn != null) {
            optInOptOutTitle = "Pick one: " + optIn.getTitle();
        }

        if(optOut != null) {

            optInOptOutTitle += (optInOptOutTitle.length() == 0 ? "" : ", ") + "Skip one: " + optOut.getTitle();
        }

        return optInOptOutTitle;
    }

    /**
     * Unlike getAddOnChoices, this takes billed choices from factors of every type.
     */
    public ArrayList<Item> getChoices() {

        ArrayList<Item> result = new ArrayList<>();

        for(Factor factor : getFactors()) {
            result.addAll(factor.getBilledChoices());
        }

        return result;
    }

    public ArrayList<Factor> getFactors() {
        return factors;
    }

    /**
     * Choices without a product id are ignored; the first BILLED one is returned at once,
     * otherwise the first remaining one of any status, or null when none exists.
     */
    public Item getFirstAddOnChoice() {

        if (factors == null) {
            return null;
        }

        Item base = null;

        for(Factor factor : factors) {

            if(factor.getFactorType() == BoxFactor.BoxFactorType.ADD_ON) {

                for(Item choice : factor.getChoices()) {

                    if(choice.getProductId() != null) {
                        if (choice.getBillingStatus() == Receipt.ReceiptStatus.BILLED) {
                            return choice;
                        } else if (base == null) {
                            base = choice;
                        }
                    }
                }
            }
        }

        return base;
    }

    public int getQuantity() {

        // Sums the quantities of billed add-on choices and skips null quantities, so 2, null and 3
        // give 5.
        int total = 0;

        for(Item item : getAddOnChoices()) {

            if(item.getQuantity() != null) {
                total += item.getQuantity();
            }
        }

        return total;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public Item getSampleChoice() {

        // Returns the first choice of the first SAMPLE_CHOICE factor that has any; a sample factor
        // with no choices is passed over.
        for(Factor factor : factors) {

            if(factor.getFactorType() == BoxFactor.BoxFactorType.SAMPLE_CHOICE) {
                for(Item choice : factor.getChoices()) {
                    return choice;
                }
            }
        }

        return null;
    }

    public BoxFactorOption.BoxFactorOptionType getSampleChoiceType() {

        // Same search as getSampleChoice, but yields that item's option type, or null when no
        // sample choice exists.
        for(Factor factor : factors) {

            if(factor.getFactorType() == BoxFactor.BoxFactorType.SAMPLE_CHOICE) {
                for(Item choice : factor.getChoices()) {
                    return choice.getOptionType();
                }
            }
        }

        return null;
    }

    public Integer getShippingCycleId() {
        return shippingCycleId;
    }

    public Date getShippingDate() {

        // Same lazy parse-and-cache as getBillingDate.
        if(shippingDate == null && shippingDateString != null) {
            shippingDate = FormatUtils.parseDate(shippingDateString, FormatUtils.DateFormatStyle.DashedYearMonthDay);
        }

        return shippingDate;
    }

    public String getShippingDateString() {
        return shippingDateString;
    }

    public String getVerticalCode() {
        return verticalCode;
    }

    public Integer getVerticalId() {
        return verticalId;
    }

    public void setShippingCycleId(Integer shippingCycleId) {
        this.shippingCycleId = shippingCycleId;
    }
}
