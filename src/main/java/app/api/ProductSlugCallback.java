/*
 * Resolves a slug reply to a product: it takes the product id from the returned entity and loads
 * the full product through ProductCache.fetchProduct, which then answers the delegate.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.models.product.v2.BBXProductV2SlugContainer;

import retrofit2.Response;

public class ProductSlugCallback extends ApiCallback<BBXProductV2SlugContainer> {

    public final ApiCallback delegate;

    public ProductSlugCallback(ApiCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void failure(ApiError apiError) {
        delegate.failure(apiError);
    }

    @Override
    public void success(BBXProductV2SlugContainer wrapper, Response response) {

        // A missing wrapper, entity or product id is reported to the delegate as failure(null)
        // instead of starting a fetch.
        if (wrapper == null
                || wrapper.getEntity() == null
                || wrapper.getEntity().getProductId() == null) {
            delegate.failure(null);
            return;
        }

        ProductCache.fetchProduct(wrapper.getEntity().getProductId(), delegate);

    }
}
