/*
 * Gson-mapped subscription option carrying display text, terms, price, box count, flags and two id
 * fields. getId prefers the "id" field and falls back to "product_id". mergeSubscriptionOptionInfo
 * fills each null field from another option, so two partial descriptions of the same option can be
 * combined into one. Values already set on this object always win over the other option's values.
 * BBXConfigSubscriptionVertical calls the merge for options whose ids are equal.
 */
package com.calvitec.calvitec.models.config;

import com.calvitec.calvitec.models.general.BBXPrice;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXConfigSubscriptionOption {

    @SerializedName("box_count")
    private Integer boxCount;

    @SerializedName("cancellation_terms")
    private String cancellationTerms;

    /**
     * The JSON key "default" is a Java keyword, so the field needs a different name.
     */
    @SerializedName("default")
    private Boolean defaultOption;

    @SerializedName("description")
    private String description;

    @SerializedName("display_price")
    private String displayPrice;

    @SerializedName("display_price_format_text")
    private String displayPriceFormatText;

    /**
     * id and identifier come from different JSON keys. getId returns id when it is set and
     * otherwise identifier, so callers comparing options should use getId.
     */
    @SerializedName("id")
    private Integer id;

    /**
     * Read from "product_id". It also serves as getId's fallback when "id" is absent.
     */
    @SerializedName("product_id")
    private Integer identifier;

    @SerializedName("is_best_deal")
    private Boolean isBestDeal;

    @SerializedName("name")
    private String name;

    @SerializedName("price")
    private BBXPrice price;

    @SerializedName("rebilling_terms")
    private String rebillingTerms;

    @SerializedName("selling_points")
    private ArrayList<String> sellingPoints;

    @SerializedName("subscription_type")
    private String subscriptionType;

    @SerializedName("title")
    private String title;

    public Integer getBoxCount() {
        return boxCount;
    }

    public String getCancellationTerms() {
        return cancellationTerms;
    }

    public Boolean getDefaultOption() {
        return defaultOption;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public String getDisplayPriceFormatText() {
        return displayPriceFormatText;
    }

    /**
     * Worked cases: id null with product_id 42 gives 42; id 7 with product_id 42 gives 7; both
     * null gives null.
     */
    public Integer getId() {
        return id == null ? identifier : id;
    }

    public Integer getIdentifier() {
        return identifier;
    }

    public Boolean getIsBestDeal() {
        return isBestDeal;
    }

    public String getName() {
        return name;
    }

    public BBXPrice getPrice() {
        return price;
    }

    public String getRebillingTerms() {
        return rebillingTerms;
    }

    public ArrayList<String> getSellingPoints() {
        return sellingPoints;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each field that is null here takes the other option's value; non-null fields are left
     * unchanged. For example, with name "A" here and "B" there, name stays "A"; with name null
     * here, it becomes "B". displayPrice and displayPriceFormatText are not merged. The argument
     * must be non-null. Lists and price objects are assigned by reference, so both options then
     * share the same instances.
     */
    public void mergeSubscriptionOptionInfo(BBXConfigSubscriptionOption subscriptionOption) {
        setName(getName() == null ? subscriptionOption.getName() : getName());
        setDescription(getDescription() == null ? subscriptionOption.getDescription() : getDescription());
        setPrice(getPrice() == null ? subscriptionOption.getPrice() : getPrice());
        setIdentifier(getIdentifier() == null ? subscriptionOption.getIdentifier() : getIdentifier());
        setSubscriptionType(getSubscriptionType() == null ? subscriptionOption.getSubscriptionType() : getSubscriptionType());
        setBoxCount(getBoxCount() == null ? subscriptionOption.getBoxCount() : getBoxCount());
        setDefaultOption(getDefaultOption() == null ? subscriptionOption.getDefaultOption() : getDefaultOption());
        // Order matters here. identifier is merged on an earlier line, and getId falls back to it.
        // So when id is null here, it is first filled from this object's product id, which may
        // itself have just been merged. Only when that is also null is the other option's getId
        // consulted. Example: id null and identifier 5 here makes id become 5.
        setId(getId() == null ? subscriptionOption.getId() : getId());
        setIsBestDeal(getIsBestDeal() == null ? subscriptionOption.getIsBestDeal() : getIsBestDeal());
        setSellingPoints(getSellingPoints() == null ? subscriptionOption.getSellingPoints() : getSellingPoints());
        setTitle(getTitle() == null ? subscriptionOption.getTitle() : getTitle());
        setCancellationTerms(getCancellationTerms() == null ? subscriptionOption.getCancellationTerms() : getCancellationTerms());
        setRebillingTerms(getRebillingTerms() == null ? subscriptionOption.getRebillingTerms() : getRebillingTerms());
    }

    public void setBoxCount(Integer boxCount) {
        this.boxCount = boxCount;
    }

    public void setCancellationTerms(String cancellationTerms) {
        this.cancellationTerms = cancellationTerms;
    }

    public void setDefaultOption(Boolean defaultOption) {
        this.defaultOption = defaultOption;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public void setDisplayPriceFormatText(String displayPriceFormatText) {
        this.displayPriceFormatText = displayPriceFormatText;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdentifier(Integer identifier) {
        this.identifier = identifier;
    }

    public void setIsBestDeal(Boolean isBestDeal) {
        this.isBestDeal = isBestDeal;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(BBXPrice price) {
        this.price = price;
    }

    public void setRebillingTerms(String rebillingTerms) {
        this.rebillingTerms = rebillingTerms;
    }

    public void setSellingPoints(ArrayList<String> sellingPoints) {
        this.sellingPoints = sellingPoints;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
