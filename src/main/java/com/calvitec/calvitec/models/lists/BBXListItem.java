/*
 * An entry in a list that refers to a product by id and type, with the Product loaded lazily
 * through ProductCache. getProduct(callback) answers at once when the product is present, and
 * otherwise registers the callback and starts loadProduct. The fetch delivers its result to
 * whatever callback is registered when it completes, and the isFetchingProduct flag keeps repeated
 * calls from starting a second fetch.
 */
package com.calvitec.calvitec.models.lists;

import com.calvitec.calvitec.models.product.Product;

import validation.IdValidator;

import app.api.ProductCache;

import network.ApiCallback;
import network.ApiError;

import retrofit2.Response;

import com.google.gson.annotations.SerializedName;

public class BBXListItem {

    public static final String TYPE_PRODUCT = "product";


    @SerializedName("comment")
    private String                  comment;

    private Product product;

    private boolean                 isFetchingProduct = false;
    /**
     * Only one pending callback is kept; a later getProduct call replaces it, so the earlier
     * caller is not notified.
     */
    private ApiCallback<Product>    productCallback;

    @SerializedName("entity_id")
    private Integer                 productId;

    @SerializedName("entity_type")
    private String                  productType;


    /**
     * Rejects ids that IdValidator refuses and null types with IllegalArgumentException;
     * BBXListCollection.addProduct catches this to skip the add.
     */
    public BBXListItem(int productId, String productType) throws IllegalArgumentException {
        if (!IdValidator.isValidId(productId) || productType == null){
            throw new IllegalArgumentException();
        }

        this.productId = productId;
        this.productType = productType;
    }


    public String getComment() {
        return comment;
    }

    // Pass the product to the callback, loading it first if we don't have it yet
    public void getProduct(final ApiCallback<Product> productCallback) {

        // If we already have the product
        if(product != null) {
            if (productCallback != null) {
                // The response is null when the product is served from memory.
                productCallback.success(product, null);
            }
        } else {

            // Call to download the product if we aren't already
            if(!isFetchingProduct)
                loadProduct();

            // The fetch callbacks read this field when they run, not when the fetch starts, so the
            // newest registered callback gets the result.
            this.productCallback = productCallback;
        }
    }

    public Integer getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }



    // Setters


    public void setComment(String comment) {
        this.comment = comment;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }


    // Starts fetching the product if it isn't loaded yet

    public void loadProduct() throws IllegalArgumentException {

        // Does nothing when the product is already present; a null productId throws, and
        // loadAllProducts passes that on to its caller.
        if(product == null) {
            if (productId != null) {
                isFetchingProduct = true;
                ProductCache.fetchProduct(productId, new ApiCallback<Product>() {
                    @Override
                    public void failure(ApiError error) {
                        // Cleared on failure so the next getProduct call starts a new fetch.
                        isFetchingProduct = false;
                        if (productCallback != null) {
                            productCallback.failure(error);
                        }
                    }

                    @Override
                    public void success(Product product, Response response) {
                        // Storing the product makes later getProduct calls answer immediately
                        // without fetching.
                        BBXListItem.this.product = product;
                        if (BBXListItem.this.productCallback != null) {
                            BBXListItem.this.productCallback.success(BBXListItem.this.product, response);
                        }
                    }
                });
            } else {
                throw new IllegalArgumentException("Product id cannot be null");
            }
        }
    }
}
