/*
 * Models a shopping cart as Gson maps it from the server response: addresses, coupon, gift codes,
 * payment flags and info, an item list, a shipping method, a quote id and the receipt prices. Most
 * accessors pass fields straight through, but several Boolean getters substitute defaults when the
 * JSON left a flag out. The coupon and the item list sit inside wrapper objects that the setters
 * create on first use. Item queries such as hasProduct and getItemQuantityTotal walk getProducts,
 * while hasSubscriptionProducts also reads the app config through ConfigManager and checks each
 * configured subscription option against the cart.
 */
package com.calvitec.calvitec.models.cart;

import com.calvitec.calvitec.models.cart.CartWrappers.BBXCartCouponCode;
import com.calvitec.calvitec.models.cart.CartWrappers.BBXCartItemProducts;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.config.BBXConfigSubscriptionOption;
import com.calvitec.calvitec.models.config.BBXConfigSubscriptionVertical;
import com.calvitec.calvitec.models.general.BBXPrice;
import com.calvitec.calvitec.models.user.BBXUserAddress;

import java.util.ArrayList;

import app.api.ConfigManager;

import com.google.gson.annotations.SerializedName;

public class BBXCart {
    @SerializedName("billing_address")
    private BBXUserAddress mBillingAddress;
    @SerializedName("coupon")
    private BBXCartCouponCode mCoupon;
    @SerializedName("gift_cards")
    private ArrayList<BBXGiftCode> mGiftCodes;
    @SerializedName("is_payment_required")
    private Boolean mIsPaymentRequired;
    @SerializedName("is_using_points")
    private Boolean mIsUsingPoints;
    @SerializedName("is_using_savedcc")
    private Boolean mIsUsingSavedCreditCard;
    @SerializedName("items")
    private BBXCartItemProducts mItems;
    @SerializedName("payment_info")
    private BBXCartPaymentInfo mPaymentInfo;
    @SerializedName("points_applied")
    private Integer mPointsApplied;
    @SerializedName("receipt_credit_coupon")
    private BBXPrice mReceiptCreditCoupon;
    @SerializedName("receipt_credit_points")
    private BBXPrice mReceiptCreditPoints;
    @SerializedName("receipt_international_surcharge")
    private BBXPrice mReceiptInternationalSurcharge;
    @SerializedName("receipt_shipping")
    private BBXPrice mReceiptShipping;
    @SerializedName("receipt_subtotal")
    private BBXPrice mReceiptSubtotal;
    @SerializedName("receipt_tax")
    private BBXPrice mReceiptTax;
    @SerializedName("receipt_total")
    private BBXPrice mReceiptTotal;
    @SerializedName("requires_shipping_info")
    private Boolean mRequiresShippingInfo;
    @SerializedName("shipping_address")
    private BBXUserAddress mShippingAddress;
    @SerializedName("shipping_method")
    private BBXCartShippingMethod mShippingMethod;

    /**
     * A primitive int, unlike the other fields, so it reads 0 rather than null when neither the
     * JSON nor a caller sets it.
     */
    @SerializedName("quote_id")
    private int quoteId;

    @SerializedName("receipt_service_fee")
    private BBXPrice serviceFee;

    public BBXUserAddress getBillingAddress() {
        return mBillingAddress;
    }

    /**
     * Reads the code through the coupon wrapper; returns null when no wrapper exists, otherwise
     * whatever code the wrapper holds.
     */
    public String getCouponCode() {
        if (mCoupon != null) {
            return mCoupon.getCode();
        }
        else {
            return null;
        }
    }

    public ArrayList<BBXGiftCode> getGiftCodes() {
        return mGiftCodes;
    }

    /**
     * A missing flag is treated as true, so a cart whose JSON omits is_payment_required counts as
     * needing payment; the getters below default using points and requiring shipping info to
     * false, and using a saved card to true.
     */
    public Boolean getIsPaymentRequired() {
        return (mIsPaymentRequired != null) ? mIsPaymentRequired : Boolean.TRUE;
    }

    public Boolean getIsUsingPoints() {
        return (mIsUsingPoints != null) ? mIsUsingPoints : Boolean.FALSE;
    }

    public Boolean getIsUsingSavedCreditCard() {
        return (mIsUsingSavedCreditCard != null) ? mIsUsingSavedCreditCard : Boolean.TRUE;
    }

    /**
     * Sums getQuantity over every item, so quantities 2 and 3 give 5; it expects an item list to
     * be present, because getProducts returns null when the items wrapper was never set.
     */
    public Integer getItemQuantityTotal() {
        Integer total = Integer.valueOf(0);
        for (BBXCartItem item : getProducts()) {
            total += item.getQuantity();
        }
        return total;
    }

    public BBXCartPaymentInfo getPaymentInfo() {
        return mPaymentInfo;
    }

    public Integer getPointsApplied() {
        return mPointsApplied;
    }

    /**
     * Returns null, not an empty list, when no items wrapper exists; callers that loop over the
     * result need items to have been set.
     */
    public ArrayList<BBXCartItem> getProducts() {
        return (mItems != null) ? mItems.getProducts() : null;
    }

    public int getQuoteId() {
        return quoteId;
    }

    public BBXPrice getReceiptCreditCoupon() {
        return mReceiptCreditCoupon;
    }

    public BBXPrice getReceiptCreditPoints() {
        return mReceiptCreditPoints;
    }

    public BBXPrice getReceiptInternationalSurcharge() {
        return mReceiptInternationalSurcharge;
    }

    public BBXPrice getReceiptShipping() {
        return mReceiptShipping;
    }

    public BBXPrice getReceiptSubtotal() {
        return mReceiptSubtotal;
    }

    public BBXPrice getReceiptTax() {
        return mReceiptTax;
    }

    public BBXPrice getReceiptTotal() {
        return mReceiptTotal;
    }

    public Boolean getRequiresShippingInfo() {
        return (mRequiresShippingInfo != null) ? mRequiresShippingInfo : Boolean.FALSE;
    }

    public BBXPrice getServiceFee() {
        return serviceFee;
    }

    public BBXUserAddress getShippingAddress() {
        return mShippingAddress;
    }

    public BBXCartShippingMethod getShippingMethod() {
        return mShippingMethod;
    }

    /**
     * Scans items in order and stops at the first whose identifier equals productID by Integer
     * value, so several lines of the same product do not change the answer.
     */
    public Boolean hasProduct(Integer productID) {
        for (BBXCartItem item : getProducts()) {
            if (item.getIdentifier().equals(productID)) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * With no config loaded it answers false; otherwise it calls hasProduct for each option of
     * each subscription vertical, costing options times items comparisons, and stops at the first
     * match.
     */
    public Boolean hasSubscriptionProducts() {
        BBXConfig config = ConfigManager.getConfig();
        if (config != null) {
            for (BBXConfigSubscriptionVertical vertical: config.getConfigSubscriptionVerticals()) {
                for(BBXConfigSubscriptionOption option:vertical.getSubscriptionConfigOptions()) {
                    if (hasProduct(option.getId())) {
                        return Boolean.TRUE;
                    }
                }
            }
        }
        return Boolean.FALSE;
    }

    /**
     * True only when payment is required, the receipt total converts to a nonzero float and no
     * payment info is attached; a total of 0.00 or an attached payment info both yield false. It
     * reads mIsPaymentRequired directly rather than through the defaulting getter, so that field
     * and the receipt total must both be set.
     */
    public boolean needsAdditionalPaymentDetails() {
        return this.mIsPaymentRequired && ( Float.valueOf(this.mReceiptTotal.getAmount() ) != 0.0F && this.mPaymentInfo == null);
    }

    public void setBillingAddress(BBXUserAddress billingAddress) {
        mBillingAddress = billingAddress;
    }

    /**
     * Creates the coupon wrapper on first use so setting a code always has somewhere to go;
     * passing null keeps the wrapper and hands it a null code.
     */
    public void setCouponCode(String couponCode) {
        if(mCoupon == null) {
            mCoupon = new BBXCartCouponCode();
        }
        mCoupon.setCode(couponCode);
    }

    public void setGiftCodes(ArrayList<BBXGiftCode> giftCodes) {
        mGiftCodes = giftCodes;
    }

    public void setIsPaymentRequired(Boolean isPaymentRequired) {
        mIsPaymentRequired = isPaymentRequired;
    }

    public void setIsUsingPoints(Boolean isUsingPoints) {
        mIsUsingPoints = isUsingPoints;
    }

    public void setIsUsingSavedCreditCard(Boolean isUsingSavedCreditCard) {
        mIsUsingSavedCreditCard = isUsingSavedCreditCard;
    }

    public void setPaymentInfo(BBXCartPaymentInfo paymentInfo) {
        mPaymentInfo = paymentInfo;
    }

    public void setPointsApplied(Integer pointsApplied) {
        mPointsApplied = pointsApplied;
    }

    /**
     * Likewise creates the items wrapper on demand, so after any call getProducts no longer takes
     * its null branch and reads from the wrapper instead.
     */
    public void setProducts(ArrayList<BBXCartItem> products) {
        if(mItems == null) {
            mItems = new BBXCartItemProducts();
        }
        mItems.setProducts(products);
    }

    public void setReceiptCreditCoupon(BBXPrice receiptCreditCoupon) {
        mReceiptCreditCoupon = receiptCreditCoupon;
    }

    public void setReceiptCreditPoints(BBXPrice receiptCreditPoints) {
        mReceiptCreditPoints = receiptCreditPoints;
    }

    public void setReceiptInternationalSurcharge(BBXPrice receiptInternationalSurcharge) {
        mReceiptInternationalSurcharge = receiptInternationalSurcharge;
    }

    public void setReceiptShipping(BBXPrice receiptShipping) {
        mReceiptShipping = receiptShipping;
    }

    public void setReceiptSubtotal(BBXPrice receiptSubtotal) {
        mReceiptSubtotal = receiptSubtotal;
    }

    public void setReceiptTax(BBXPrice receiptTax) {
        mReceiptTax = receiptTax;
    }

    public void setReceiptTotal(BBXPrice receiptTotal) {
        mReceiptTotal = receiptTotal;
    }

    public void setRequiresShippingInfo(Boolean requiresShippingInfo) {
        mRequiresShippingInfo = requiresShippingInfo;
    }

    public void setServiceFee(BBXPrice serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setShippingAddress(BBXUserAddress shippingAddress) {
        mShippingAddress = shippingAddress;
    }

    public void setShippingMethod(BBXCartShippingMethod shippingMethod) {
        mShippingMethod = shippingMethod;
    }
}
