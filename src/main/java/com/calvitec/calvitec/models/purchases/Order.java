/*
 * Represents one placed order as Gson parses it: addresses, card type with last four digits and
 * expiry, shipping and tracking data, a receipt and the line items. Beyond plain accessors, it
 * classifies the items (gift or self subscriptions, first non-subscription item). It derives a men
 * or women vertical code from subscription products, falling back to the current user's gender. It
 * also lazily turns the created_at string into a Date on first read. Products loaded elsewhere can
 * be attached to matching items through updateItemWithProduct, which firstNonSubscriptionItem then
 * favours.
 */
package com.calvitec.calvitec.models.purchases;

import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.general.Receipt;
import com.calvitec.calvitec.models.product.Product;

import app.helpers.ChallengeLauncher;

import java.util.ArrayList;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class Order {

    // Alt sources
    @SerializedName("billing_address")  private OrderAddress        billingAddress;
    @SerializedName("carrier_title")    private String              carrierTitle;
    @SerializedName("cc_exp_month")     private Integer             ccExpMonth;
    @SerializedName("cc_exp_year")      private Integer             ccExpYear;
    @SerializedName("cc_last4")         private String              ccLast4;
    @SerializedName("cc_type")          private String              ccType;
    @SerializedName("created_at")       private String              createdAtString;
    @SerializedName("discount_description")   private String        discountDescription;
    @SerializedName("items")            private ArrayList<OrderItem> items;
    @SerializedName("id")               private Integer             orderId;
    @SerializedName("order_id")         private Integer             orderIncrementId;
    @SerializedName("product_ids")      private ArrayList<Integer>  productIds;
    @SerializedName("receipt")          private Receipt             receipt;
    @SerializedName("shipping_address") private OrderAddress        shippingAddress;
    @SerializedName("shipping_description") private String          shippingDescription;
    @SerializedName("shipping_method")  private String              shippingMethod;
    @SerializedName("status")           private String              status;
    @SerializedName("tracking_number")  private String              trackingNumber;
    @SerializedName("tracking_url")     private String              trackingUrl;

    // Instance variables
    private Date   createdAt;

    /**
     * Only items without a subscription product are considered. The first item that has a product
     * object wins at once. Otherwise the first item with just a product id is kept as a fallback:
     * for example, [subscription, id-only A, full B] returns B, and [id-only A, id-only C] returns
     * A. Returns null when items are null or none qualify.
     */
    public OrderItem firstNonSubscriptionItem() {
        if (null == this.getItems()) {
            return null;
        }
        OrderItem nonProduct = null;
        for (OrderItem item : this.getItems()) {
            if (null == item.getSubscriptionProduct()) {
                if (null != item.getProduct()) {
                    return item;
                } else if (null != item.getProductId() && null == nonProduct) {
                    nonProduct = item;
                }
            }
        }
        // If there is no fully formed product item, we try to return something at least - although likely an error case to return an item without a product.
        return nonProduct;
    }
    public OrderAddress getBillingAddress() {
        return this.billingAddress;
    }
    public String getCarrierTitle() {
        return this.carrierTitle;
    }
    public Integer getCcExpMonth() {
        return this.ccExpMonth;
    }
    public Integer getCcExpYear() {
        return this.ccExpYear;
    }
    public String getCcLast4() {
        return this.ccLast4;
    }
    public String getCcType() {
        return this.ccType;
    }
    public Date getCreatedAt() {
        // Lazily parsed from the created_at string on first access.
        if (null == this.createdAt && null != this.createdAtString) {
            // The parsed Date is cached in createdAt. While the result stays null, each call
            // parses the string again.
            this.createdAt = FormatUtils.parseDate(this.createdAtString, FormatUtils.DateFormatStyle.Time);
        }
        return this.createdAt;
    }
    public String getCreatedAtString() {
        return this.createdAtString;
    }
    public String getDiscountDescription() {
        return this.discountDescription;
    }
    /**
     * Adds up qtyOrdered across items through intValue and skips null quantities: for example,
     * quantities 2, null and 1 give 3. Unlike the has* checks, this reads getItems directly, so
     * items must be non-null.
     */
    public int getItemCount() {
        int itemCount = 0;
        for (OrderItem item : this.getItems()) {
            if (item.getQtyOrdered() != null) {
                itemCount += item.getQtyOrdered().intValue();
            }
        }
        return itemCount;
    }
    public ArrayList<OrderItem> getItems() {
        return this.items;
    }
    public Integer getOrderId() {
        return this.orderId;
    }
    public Integer getOrderIncrementId() {
        return this.orderIncrementId;
    }
    public ArrayList<Integer> getProductIds() {
        // Never returns null. A missing list yields a fresh empty list that is not stored, so
        // adding to it leaves the order unchanged.
        return this.productIds != null ? this.productIds : new ArrayList<Integer>();
    }
    public Receipt getReceipt() {
        return this.receipt;
    }
    public OrderAddress getShippingAddress() {
        return this.shippingAddress;
    }
    public String getShippingDescription() {
        return this.shippingDescription;
    }
    public String getShippingMethod() {
        return this.shippingMethod;
    }
    public String getStatus() {
        return this.status;
    }
    public String getTrackingNumber() {
        return this.trackingNumber;
    }
    public String getTrackingUrl() {
        return this.trackingUrl;
    }
    /**
     * Only subscription items decide the result; the code is "men" or "women", with
     * ChallengeLauncher.currentUserGender as the fallback.
     */
    public String getVerticalCode() {
        if (null == this.getItems()) {
            //Just return something.
            return ChallengeLauncher.currentUserGender();
        }
        // Each flag is set once and never cleared. Every subscription item is tested by both
        // vertical code and vertical id until the flag turns true. Items without a subscription
        // product are skipped.
        boolean hasWomen = false;
        boolean hasMen   = false;
        for (OrderItem item : this.getItems()) {
            if (item.getSubscriptionProduct() == null) {
                continue;
            }
            if (!hasMen) {
                hasMen = ChallengeLauncher.isMen(item.getSubscriptionProduct().getVerticalCode()) || ChallengeLauncher.isMenCode(item.getSubscriptionProduct().getVerticalId());
            }
            if (!hasWomen) {
                hasWomen = ChallengeLauncher.isWomen(item.getSubscriptionProduct().getVerticalCode()) || ChallengeLauncher.isWomenCode(item.getSubscriptionProduct().getVerticalId());
            }
        }
        // Only an unmixed result gives a fixed code. For example, two women subscriptions give
        // "women", while one men and one women subscription fall through to the fallback.
        if (hasWomen && !hasMen) {
            return "women";
        }
        if (hasMen && !hasWomen) {
            return "men";
        }
        // Anything else is no subscriptions, mixed subscriptions, or unsupported subscriptions.
        return ChallengeLauncher.currentUserGender();
    }
    /**
     * Lets the has* checks treat null items as an empty list without assigning one to the field.
     */
    private ArrayList<OrderItem> getNonNullArrayOfItems() {
        return this.items == null ? new ArrayList<OrderItem>() : this.items;
    }
    /**
     * True if any item is a gift subscription; false for null or empty items.
     */
    public boolean hasGiftSubscription() {
        for (OrderItem item : this.getNonNullArrayOfItems()) {
            if (item.isGiftSubscription()) {
                return true;
            }
        }
        return false;
    }
    /**
     * An empty or null list gives false, because the loop proves nothing there. For example,
     * [gift, gift] is true and [gift, self] is false.
     */
    public boolean hasOnlyGiftSubscriptions() {
        for (OrderItem item : this.getNonNullArrayOfItems()) {
            if (!item.isGiftSubscription()) {
                return false;
            }
        }
        return this.getNonNullArrayOfItems().size() > 0;
    }
    /**
     * Same pattern as hasOnlyGiftSubscriptions, but every item must be a self subscription, and
     * there must be at least one item.
     */
    public boolean hasOnlySelfSubscriptions() {
        for (OrderItem item : this.getNonNullArrayOfItems()) {
            if (!item.isSelfSubscription()) {
                return false;
            }
        }
        return this.getNonNullArrayOfItems().size() > 0;
    }
    /**
     * Every item must be a self or a gift subscription, so a mix like [gift, self] is true, while
     * any item that is neither makes it false.
     */
    public boolean hasOnlySubscriptions() {
        for (OrderItem item : this.getNonNullArrayOfItems()) {
            if (!item.isSelfSubscription() && !item.isGiftSubscription()) {
                return false;
            }
        }
        return this.getNonNullArrayOfItems().size() > 0;
    }
    /**
     * True if any item is a self subscription; false for null or empty items.
     */
    public boolean hasSelfSubscription() {
        for (OrderItem item : this.getNonNullArrayOfItems()) {
            if (item.isSelfSubscription()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Requires exactly one item, and that item must be a gift subscription; [gift, gift] passes
     * the loop but fails the size check.
     */
    public boolean hasSingleGiftSubscription() {
        for (OrderItem item : this.getNonNullArrayOfItems()) {
            if (!item.isGiftSubscription()) {
                return false;
            }
        }
        return this.getNonNullArrayOfItems().size() == 1;
    }
    /**
     * Requires exactly one item, and that item must be a self subscription.
     */
    public boolean hasSingleSelfSubscription() {
        for (OrderItem item : this.getNonNullArrayOfItems()) {
            if (!item.isSelfSubscription()) {
                return false;
            }
        }
        return this.getNonNullArrayOfItems().size() == 1;
    }
    public void setBillingAddress(OrderAddress billingAddress) {
        this.billingAddress = billingAddress;
    }
    public void setCarrierTitle(String carrierTitle) {
        this.carrierTitle = carrierTitle;
    }
    public void setCcExpMonth(Integer ccExpMonth) {
        this.ccExpMonth = ccExpMonth;
    }
    public void setCcExpYear(Integer ccExpYear) {
        this.ccExpYear = ccExpYear;
    }
    public void setCcLast4(String ccLast4) {
        this.ccLast4 = ccLast4;
    }
    public void setCcType(String ccType) {
        this.ccType = ccType;
    }
    /**
     * Does not reset the cached createdAt, so once getCreatedAt has produced a Date, a later
     * string is not parsed again.
     */
    public void setCreatedAtString(String createdAtString) {
        this.createdAtString = createdAtString;
    }
    public void setItems(ArrayList<OrderItem> items) {
        this.items = items;
    }
    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }
    public void setOrderIncrementId(Integer orderIncrementId) {
        this.orderIncrementId = orderIncrementId;
    }
    public void setProductIds(ArrayList<Integer> productIds) {
        this.productIds = productIds;
    }
    public void setReceipt(Receipt receipt) {
        this.receipt = receipt;
    }
    public void setShippingAddress(OrderAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }
    public void setShippingDescription(String shippingDescription) {
        this.shippingDescription = shippingDescription;
    }
    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }
    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }
    /**
     * Sets the product on every item whose product id equals the product's id, not just the first;
     * items without an id are skipped. Both items and product must be non-null.
     */
    public void updateItemWithProduct(Product product) {
        //If an order includes this product... we automatically hook up a reference to it.
        for (OrderItem item : this.getItems()) {
            if (null != item.getProductId() && item.getProductId().equals(product.getProductId())) {
                item.setProduct(product);
            }
        }
    }

}
