package com.calvitec.calvitec.models.cylevan;

import com.calvitec.calvitec.models.general.BBXPrice;
import com.calvitec.calvitec.models.general.Receipt;
import com.calvitec.calvitec.models.general.Tuple;
import com.calvitec.calvitec.models.product.Product;

import app.api.ProductCache;

import com.google.gson.annotations.SerializedName;

/**
 * A chosen option, with its product, quantity, discount and receipt.
 */
public class BoxFactorOptionChoice {

    @SerializedName("choice_id")
    private Integer boxFactorOptionChoiceId;

    @SerializedName("option_id")
    private Integer boxFactorOptionId;

    @SerializedName("entity_id")
    private Integer productId;

    @SerializedName("entity_type")
    private String productTypeString;

    private Product product;

    /**
     * Defaults to false and is changed only through setAddOn.
     */
    private boolean isAddOn;

    @SerializedName("quantity")
    private Integer quantity;

    @SerializedName("discount_price")
    private BBXPrice discountPrice;

    @SerializedName("receipt")
    private Receipt receipt;

    public Integer getBoxFactorOptionChoiceId() {
        return boxFactorOptionChoiceId;
    }

    public Integer getBoxFactorOptionId() {
        return boxFactorOptionId;
    }

    /**
     *
     * @return cost of this choice
     */
    public double getCost() {
        // A discount is used only when it is strictly above 0.0. A zero discount price falls back
        // to the original cost.
        if (discountPrice != null) {
            if (discountPrice.getDoubleAmount() > 0.0)
                return discountPrice.getDoubleAmount();
        }

        return getOriginalCost();
    }

    /**
     *
     * @return Discount price if provided back from JSON response
     */
    public BBXPrice getDiscountPrice() {
        return this.discountPrice;
    }

    /**
     * @return the price of the looked up product times the quantity (1 if unset), or 0 if there is no such price
     */
    public double getOriginalCost() {
        // The price comes from ProductCache by productId, not from the product field. The tuple's
        // x must be a Product.
        Tuple productTuple = ProductCache.findProductOption(this.productId);
        if (productTuple != null) {
            Object found = productTuple.x;
            if (found != null && ((Product) found).getPrice() != null) {
                double basePrice = ((Product) productTuple.x).getPrice().getDoubleAmount();
                // A null quantity counts as 1, e.g. a price of 12.5 with quantity 2 gives 25.0.
                return basePrice * (quantity == null ? 1 : quantity);
            }
        }

        // Gives 0.0 when the cache has no entry or the product has no price.
        return 0.0;
    }

    /**
     *
     * @return the optional product object associated with the id returned from the backend
     */
    public Product getProduct() {
        return product;
    }

    /**
     *
     * @return id of the product of this option choice
     */
    public Integer getProductId() {
        return this.productId;
    }


    /**
     *
     * @return BoxFactorOptionType of this choice
     */
    public BoxFactorOption.BoxFactorOptionType getProductType() {
        // Only "box" and "product" are mapped. "kit", "points", "category" and any other string
        // give NONE, unlike BoxFactorOption.getOptionType.
        if(this.productTypeString == null) {
            return BoxFactorOption.BoxFactorOptionType.NONE;
        }
        else if (this.productTypeString.equals("box")) {
            return BoxFactorOption.BoxFactorOptionType.BOX;
        }
        else if (productTypeString.equals("product")){
            return BoxFactorOption.BoxFactorOptionType.PRODUCT;
        }
        else
            return BoxFactorOption.BoxFactorOptionType.NONE;
    }

    /**
     *
     * @return quantity of this choice
     */
    public Integer getQuantity() {
        return quantity;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public boolean isAddOn() {
        return this.isAddOn;
    }

    public void setAddOn(boolean addOn){
        this.isAddOn = addOn;
    }

    /**
     *
     * @param boxFactorOptionChoiceId unique id associated with box choice
     */
    public void setBoxFactorOptionChoiceId(Integer boxFactorOptionChoiceId) {
        this.boxFactorOptionChoiceId = boxFactorOptionChoiceId;
    }

    /**
     *
     * @param boxFactorOptionId id of the chosen option
     */
    public void setBoxFactorOptionId(Integer boxFactorOptionId) {
        this.boxFactorOptionId = boxFactorOptionId;
    }

    /**
     *
     * @param discountPrice discounted cost
     */
    public void setDiscountPrice(BBXPrice discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     *
     * @param product Product associated with this choice
     */
    public void setProduct(Product product) {
        this.product = product;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

}
