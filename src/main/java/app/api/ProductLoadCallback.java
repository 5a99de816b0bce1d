/*
 * Converts a list of version-2 products into Product objects, adds each to ProductCache and
 * replaces BoxFactorController's product list with them, then reports completion through
 * completeRequest. A failure also calls completeRequest and leaves the previous list in place.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.product.v2.ProductV2;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ProductLoadCallback extends ApiCallback<List<ProductV2>> {

    public final Integer productId;
    public final ApiCallback callback;

    public ProductLoadCallback(Integer productId, ApiCallback delegate) {
        this.productId = productId;
        this.callback = delegate;
    }

    @Override
    public void failure(ApiError apiError) {
        BoxFactorController.completeRequest(productId, callback);
    }

    @Override
    public void success(List<ProductV2> p, Response<List<ProductV2>> response) {
        List<ProductV2> allProducts = new ArrayList<>(p);
        ArrayList<Product> productList = new ArrayList<>();
        for (ProductV2 pV2 : allProducts) {
            Product product = new Product(pV2, pV2.getOptions());
            // Each product is cached under its own id, replacing any earlier entry with that id,
            // and productList keeps the reply's order.
            ProductCache.products.put(product.getProductId(), product);
            productList.add(product);
        }
        // The new list replaces the old one whole, so products from earlier loads drop out of the
        // controller but stay in ProductCache.
        BoxFactorController.products = productList;

        BoxFactorController.completeRequest(productId, callback);
    }
}
