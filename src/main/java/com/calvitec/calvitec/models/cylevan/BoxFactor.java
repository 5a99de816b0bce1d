/*
 * Holds one box customization factor as read from JSON through Gson field names, with its options,
 * the member's choices and its scheduling window. Timestamps arrive as strings and are parsed into
 * the matching Date fields on the first getter call, which then cache the result. The option list
 * can be reshaped in place: flattenOptions lifts grouped children to the top level, and
 * removeIneligibleOptions filters against rule ids. After the first filtering call, each later
 * call starts again from the options saved at that moment. The choice getters filter by the
 * billing status on each choice's receipt.
 */
package com.calvitec.calvitec.models.cylevan;

import com.calvitec.calvitec.models.general.Receipt;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;

public class BoxFactor {

    @SerializedName("choices")
    private ArrayList<BoxFactorOptionChoice> choices;

    @SerializedName("code")
    private String code;

    /**
     * Parsed from customizationMonthString and cached by getCustomizationMonth.
     */
    private Date customizationMonth;

    @SerializedName("customization_month")
    private String customizationMonthString;

    @SerializedName("description")
    private String desc;

    @SerializedName("displays")
    private ArrayList<String> displayTypes;

    private Date endsAt;
    @SerializedName("ends_at")
    private String endsAtString;

    private Date hideAt;
    @SerializedName("hide_at")
    private String hideAtString;

    @SerializedName("id")
    private Integer boxFactorId;

    @SerializedName("options")
    private ArrayList<BoxFactorOption> inventoryOptions;

    /**
     * Grouped options from "options_grouped" are the list that getOptions, flattenOptions and the
     * eligibility filter work on. The flat "options" array is kept separately in inventoryOptions
     * and is never reshaped here.
     */
    @SerializedName("options_grouped")
    private ArrayList<BoxFactorOption> options;

    // Options as they were before ineligible ones were first removed
    private ArrayList<BoxFactorOption> originalOptions;

    private Date showAt;
    @SerializedName("show_at")
    private String showAtString;

    private Date startsAt;
    @SerializedName("starts_at")
    private String startsAtString;

    @SerializedName("title")
    private String title;

    @SerializedName("vertical_id")
    private Integer verticalId;

    public enum BoxFactorType {
        UNKNOWN,
        ADD_ON,
        SAMPLE_CHOICE,
        CATEGORY_OPT_IN,
        CATEGORY_OPT_OUT
    }
    /**
     * Starts as UNKNOWN and is worked out from code by getFactorType on demand.
     */
    private BoxFactorType factorType = BoxFactorType.UNKNOWN;

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" as UTC. A null or unparseable string yields null, so the cached
     * Date stays null and the next getter call tries again.
     */
    private Date convertToDate(String dateString) {
        DateFormat converter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        converter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;

        if (dateString != null) {
            try {
                date = converter.parse(dateString);
            } catch (ParseException e) {
                return date;
            }
        }
        return date;
    }

    /**
     * An option with a null id is taken as a group. Its direct children with non-null ids replace
     * it, children with null ids are dropped, and nothing deeper than one level is opened.
     * Example: [A(id 1), G(null){B(2), C(null)}] becomes [A, B].
     */
    public void flattenOptions() {
        ArrayList<BoxFactorOption> flattenedOptions = new ArrayList<>();
        for (BoxFactorOption option : getOptions()) {
            if (option.getBoxFactorOptionId() == null) {
                for (BoxFactorOption subOption : option.getChildren()) {
                    if (subOption.getBoxFactorOptionId() != null) {
                        flattenedOptions.add(subOption);
                    }
                }
            } else {
                flattenedOptions.add(option);
            }
        }
        options = flattenedOptions;
    }

    /**
     * A choice with no receipt is kept; one with a receipt is kept only when its status is BILLED.
     */
    public ArrayList<BoxFactorOptionChoice> getBilledChoices() {
        ArrayList<BoxFactorOptionChoice> result = new ArrayList<>();
        if (choices == null || choices.size() == 0) return result;
        for (BoxFactorOptionChoice choice : choices) {
            if (choice.getReceipt() != null) {
                if(choice.getReceipt().getBillingStatus() != Receipt.ReceiptStatus.BILLED)
                    continue;
            }
            result.add(choice);
        }
        return result;
    }

    public Integer getBoxFactorId() {
        return boxFactorId;
    }

    /**
     * The empty list returned for null choices is not stored, so adding to it leaves this factor
     * unchanged.
     */
    public ArrayList<BoxFactorOptionChoice> getChoices() {
        return choices != null ? choices : new ArrayList<BoxFactorOptionChoice>();
    }

    /**
     * Parses "yyyy-MM" in the JVM's default time zone, unlike the UTC timestamps parsed by
     * convertToDate. On failure it returns null and parses again on the next call.
     */
    public Date getCustomizationMonth() {
        if (customizationMonth == null && customizationMonthString != null) {
            DateFormat converter = new SimpleDateFormat("yyyy-MM");
            try {
                customizationMonth = converter.parse(customizationMonthString);
            }
            catch (ParseException e) {
                return customizationMonth;
            }
        }
        return customizationMonth;
    }

    public String getCustomizationMonthString() {
        return customizationMonthString;
    }

    public String getDesc() {
        return desc;
    }

    public Date getEndsAt() {
        if (endsAt == null && endsAtString != null) {
            endsAt = convertToDate(endsAtString);
        }
        return endsAt;
    }

    /**
     * Only a matching code caches a type; an unknown code keeps UNKNOWN and is checked again on
     * each call. Matching is case-sensitive, so "SHIP_WITH_BOX" passes isShipWithBoxFactor but
     * stays UNKNOWN here.
     */
    public BoxFactorType getFactorType() {
        if (factorType == BoxFactorType.UNKNOWN && code != null) {
            if (code.equals("sample_choice")) {
                factorType = BoxFactorType.SAMPLE_CHOICE;
            } else if (code.equals("calvitec_plus") || code.equals("ship_with_box")) {
                factorType = BoxFactorType.ADD_ON;
            } else if (code.equals("category_choice_in")) {
                factorType = BoxFactorType.CATEGORY_OPT_IN;
            } else if (code.equals("category_choice_out")) {
                factorType = BoxFactorType.CATEGORY_OPT_OUT;
            }
        }
        return factorType;
    }

    public Date getHideAt() {
        if (hideAt == null && hideAtString != null) {
            hideAt = convertToDate(hideAtString);
        }
        return hideAt;
    }

    public ArrayList<BoxFactorOption> getInventoryOptions() {
        return inventoryOptions != null ? inventoryOptions : new ArrayList<BoxFactorOption>();
    }

    /**
     * Unlike getBilledChoices, this keeps every receipt status except BREAKAGE, plus choices with
     * no receipt.
     */
    public ArrayList<BoxFactorOptionChoice> getNonBreakageChoices() {
        ArrayList<BoxFactorOptionChoice> result = new ArrayList<>();
        if (choices == null || choices.size() == 0) return result;
        for (BoxFactorOptionChoice choice : choices) {
            if (choice.getReceipt() != null) {
                if(choice.getReceipt().getBillingStatus() == Receipt.ReceiptStatus.BREAKAGE)
                    continue;
            }
            result.add(choice);
        }
        return result;
    }

    public ArrayList<BoxFactorOption> getOptions() {
        return options != null ? options : new ArrayList<BoxFactorOption>();
    }

    public Date getShowAt() {
        if (showAt == null && showAtString != null) {
            showAt = convertToDate(showAtString);
        }
        return showAt;
    }

    public Date getStartsAt() {
        if (startsAt == null && startsAtString != null) {
            startsAt = convertToDate(startsAtString);
        }
        return startsAt;
    }

    public String getTitle() {
        return title;
    }

    public Integer getVerticalId() {
        return verticalId;
    }

    /**
     * Asks each top-level option through isOrHasOption, so the search covers whatever that method
     * checks on an option's children.
     */
    public boolean hasOptionWithId(Integer id) {
        if (id == null)
            return false;
        if (getOptions() == null)
            return false;
        for (BoxFactorOption option : getOptions()) {
            if (option.isOrHasOption(id))
                return true;
        }
        return false;
    }

    public boolean isShipWithBoxFactor() {
        return (code != null && code.equalsIgnoreCase("ship_with_box"));
    }

    /**
     * The first call stores the current options as originalOptions. Each option is then pruned by
     * its own removeIneligibleOptions before its eligibility is tested. Later calls filter that
     * saved list, so an option dropped for one set of rule ids comes back for a wider set. A
     * flattenOptions call made after the first filtering is lost on the next call.
     */
    public void removeIneligibleOptions(ArrayList<Integer> eligibleRuleIds) {
        if (originalOptions == null) originalOptions = getOptions();
        ArrayList<BoxFactorOption> eligibleOptions = new ArrayList<>();
        for (BoxFactorOption option : originalOptions) {
            option.removeIneligibleOptions(eligibleRuleIds);
            if (option.isEligibleForRuleIds(eligibleRuleIds)) eligibleOptions.add(option);
        }
        options = eligibleOptions;
    }


    public void setChoices(ArrayList<BoxFactorOptionChoice> choices) {
        this.choices = choices;
    }

    /**
     * Matches by substring, so any display type that contains "next_month_box" counts.
     */
    public boolean shouldShowInNextMonth() {
        if (displayTypes == null) return false;
        for (String type : displayTypes) {
            if (type.contains("next_month_box")) return true;
        }
        return false;
    }
}
