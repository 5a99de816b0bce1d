/*
 * Handles a product category reply for BoxFactorController. On success it stores the child
 * category for the given category id. On both success and failure it calls completeRequest with
 * the product id and caller callback, so the controller hears back either way.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.models.product.ProductCategory;

import retrofit2.Response;

public class ProductCategoryCallback extends ApiCallback<ProductCategory> {

    public final Integer childId;
    public final Integer productId;
    public final ApiCallback callback;

    public ProductCategoryCallback(Integer categoryId, Integer productId, ApiCallback callback) {
        this.childId = categoryId;
        this.productId = productId;
        this.callback = callback;
    }

    @Override
    public void failure(ApiError apiError) {
        BoxFactorController.completeRequest(productId, callback);
    }

    @Override
    public void success(ProductCategory productCategory, Response response) {
        // Overwrites any category stored earlier with whatever getChild returns for childId,
        // including null.
        BoxFactorController.productCategory = productCategory.getChild(childId);

        BoxFactorController.completeRequest(productId, callback);
    }
}
