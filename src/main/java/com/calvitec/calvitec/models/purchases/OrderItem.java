/*
 * Holds one line of a purchase order as read from JSON through Gson's SerializedName keys: price
 * and display price, ordered, shipped and refunded quantities, shipment tracking and an optional
 * subscription. The subscription decides whether the item counts as a gift or a self subscription,
 * and its gift's recipient name feeds getGiftTitle. The attached product has no SerializedName key
 * and is set through setProduct, while getProduct copies this item's parentProductId onto it each
 * time it is read.
 */
package com.calvitec.calvitec.models.purchases;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvitec.calvitec.models.general.BBXPrice;
import com.calvitec.calvitec.models.product.Product;

import com.google.gson.annotations.SerializedName;

public class OrderItem {

	/**
	 * Kept as a String, unlike the Integer product ids beside it.
	 */
	@SerializedName("id")
	private String orderItemId;

	@SerializedName("product_id")
	private Integer productId;

	/**
	 * getProduct copies this onto the product whenever both are non-null.
	 */
	@SerializedName("parent_product_id")
	private Integer parentProductId;

	@SerializedName("price")
	private BBXPrice price;

	@SerializedName("display_price")
	private BBXPrice displayPrice;

	@SerializedName("qty_ordered")
	private Integer qtyOrdered;

	@SerializedName("qty_shipped")
	private Integer qtyShipped;

	@SerializedName("qty_refunded")
	private Integer qtyRefunded;

	@SerializedName("tracking_number")
	private String trackingNumber;

	@SerializedName("tracking_url")
	private String trackingUrl;

	@SerializedName("carrier_title")
	private String carrierTitle;

	@SerializedName("subscription_product")
	private OrderItemSubscription subscriptionProduct;

	/**
	 * Raw timestamp text; nothing in this class parses it.
	 */
	@SerializedName("created_at")
	private String createdAtString;

	/**
	 * Its own parent id is overwritten by getProduct whenever this item has a parentProductId, so
	 * a value set on the product directly does not survive a read.
	 */
	private Product product;

	@Nullable
	public String getCarrierTitle() {
		return carrierTitle;
	}

	@Nullable
	public String getCreatedAtString() {
		return createdAtString;
	}

	@Nullable
	public BBXPrice getDisplayPrice() {
		return displayPrice;
	}

	@NonNull
	public String getGiftTitle() {
		// Gives "For: " plus the gift's display name, so first name "A" and last name "B" yield
		// "For: A B". isGiftSubscription has already checked that the subscription and its gift
		// exist, so the chained calls cannot hit null.
		if (isGiftSubscription()) {
			String recipientName = getSubscriptionProduct().getGift().getDisplayName();
			return recipientName != null ? "For: " + recipientName : "For a friend";
		}

		// Self subscriptions and items without a subscription get an empty title, never null.
		return "";
	}

	public String getOrderItemId() {
		return orderItemId;
	}

	@Nullable
	public Integer getParentProductId() {
		return parentProductId;
	}

	@Nullable
	public BBXPrice getPrice() {
		return price;
	}

	@Nullable
	public Product getProduct() {
		// Changes the product on every read; when parentProductId is null the product keeps
		// whatever parent id it already had.
		if (product != null && parentProductId != null) {
			product.setParentProductId(parentProductId);
		}
		return product;
	}

	@Nullable
	public Integer getProductId() {
		return productId;
	}

	@Nullable
	public Integer getQtyOrdered() {
		return qtyOrdered;
	}

	@Nullable
	public Integer getQtyRefunded() {
		return qtyRefunded;
	}

	@Nullable
	public Integer getQtyShipped() {
		return qtyShipped;
	}

	@Nullable
	public OrderItemSubscription getSubscriptionProduct() {
		return subscriptionProduct;
	}

	@Nullable
	public String getTrackingNumber() {
		return trackingNumber;
	}

	@Nullable
	public String getTrackingUrl() {
		return trackingUrl;
	}

	/**
	 * With a subscription present exactly one of this and isSelfSubscription is true; without one
	 * both are false.
	 */
	public boolean isGiftSubscription() {
		return getSubscriptionProduct() != null && getSubscriptionProduct().getGift() != null;
	}

	public boolean isSelfSubscription() {
		return getSubscriptionProduct() != null && getSubscriptionProduct().getGift() == null;
	}

	public void setCarrierTitle(@Nullable String carrierTitle) {
		this.carrierTitle = carrierTitle;
	}

	public void setCreatedAtString(@Nullable String createdAtString) {
		this.createdAtString = createdAtString;
	}

	public void setDisplayPrice(@Nullable BBXPrice displayPrice) {
		this.displayPrice = displayPrice;
	}

	public void setOrderItemId(@Nullable String orderItemId) {
		this.orderItemId = orderItemId;
	}

	public void setParentProductId(@Nullable Integer parentProductId) {
		this.parentProductId = parentProductId;
	}

	public void setPrice(@Nullable BBXPrice price) {
		this.price = price;
	}

	public void setProduct(@Nullable Product product) {
		this.product = product;
	}

	public void setProductId(@Nullable Integer productId) {
		this.productId = productId;
	}

	public void setQtyOrdered(@Nullable Integer qtyOrdered) {
		this.qtyOrdered = qtyOrdered;
	}

	public void setQtyRefunded(@Nullable Integer qtyRefunded) {
		this.qtyRefunded = qtyRefunded;
	}

	public void setQtyShipped(@Nullable Integer qtyShipped) {
		this.qtyShipped = qtyShipped;
	}

	public void setSubscriptionProduct(@Nullable OrderItemSubscription subscriptionProduct) {
		this.subscriptionProduct = subscriptionProduct;
	}

	public void setTrackingNumber(@Nullable String trackingNumber) {
		this.trackingNumber = trackingNumber;
	}

	public void setTrackingUrl(@Nullable String trackingUrl) {
		this.trackingUrl = trackingUrl;
	}

}
