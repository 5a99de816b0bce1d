/*
 * Keeps a static map of loaded products by id and tracks batched fetches under request ids.
 * fetchProducts records a random request id, the requested ids and an outstanding count. Each id,
 * whether fetched or already cached, ends in one onProductLoaded call, which caches the product,
 * fetches a missing parent first and counts down. At zero it builds the result list in the order
 * of the requested ids; getProduct and findProductOption read only what is already cached.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.apis.ProductApi;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.models.general.Tuple;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.product.ProductOption;
import com.calvitec.calvitec.models.product.v2.ProductV2;
import reporting.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

public class ProductCache {
    /**
     * Cache keyed by product id; nothing here removes entries, so it grows with every product
     * loaded.
     */
    public static HashMap<Integer, Product> products = new HashMap<>();
    /**
     * Outstanding completions per request id; the request finishes when this reaches zero or
     * below.
     */
    public static HashMap<Integer, Integer> pendingCounts = new HashMap<>();
    /**
     * The ids asked for in each request, kept so the final list follows the caller's order.
     */
    public static HashMap<Integer, Integer[]> productIdsByRequest = new HashMap<>();
    /**
     * Created on the first network fetch and reused afterwards.
     */
    public static ProductApi productApi;


    /**
     * Called once per requested id, with null when the product was already cached or could not be
     * loaded; a null product only counts down. Example: fetching {5, 7} with 5 cached and 7 loaded
     * starts the count at 2. The cached id brings it to 1, the loaded one to 0, and cb gets
     * [product 5, product 7].
     */
    public static void onProductLoaded(Integer requestId, Product product, ApiCallback<ArrayList<Product>> cb) {
        try {
            if (product != null) {
                products.put(product.getProductId(), product);

                // fetch the parent product first if it isn't cached yet
                if (product.getParentProductId() != null && products.get(product.getParentProductId()) == null) {
                    fetchProduct(product.getParentProductId(), new ApiCallback<Product>() {
                        @Override
                        public void failure(ApiError apiError) {
                            onProductLoaded(requestId, null, cb);
                        }

                        @Override
                        public void success(Product product, Response response) {
                            onProductLoaded(requestId, product, cb);
                        }
                    });
                    return;
                }
            }

            if (requestId != null) {
                pendingCounts.put(requestId, pendingCounts.get(requestId) - 1);
            }

            // When the count reaches zero, ids with no cached product are left out, so the list
            // can be shorter than the request; both request entries are removed after cb runs.
            if (requestId != null && pendingCounts.get(requestId) <= 0) {
                Integer[] productIds = productIdsByRequest.get(requestId);
                ArrayList<Product> prods = null;

                if (productIds != null) {
                    prods = new ArrayList<>();
                    for (Integer id : productIds) {
                        if (products.get(id) != null) {
                            prods.add(products.get(id));
                        }
                    }
                }
                // cb gets null instead of a list when no ids were recorded for the request; the
                // Response is null because the list may combine several replies and cached
                // entries.
                cb.success(prods, null);
                productIdsByRequest.remove(requestId);
                pendingCounts.remove(requestId);
            }
        } catch (java.lang.NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks only in the cache and never starts a request.
     */
    public static Product getProduct(Integer id) {
        if (id != null && products != null) {
            return products.get(id);
        }
        return null;
    }

    /**
     * Searches each cached product's options for a matching product id and returns that product
     * with the option. If no option matches but a cached product has the id itself, returns that
     * product with a null option; otherwise returns null. When several options share an id,
     * HashMap iteration order decides which one is found.
     */
    public static Tuple<Product, ProductOption> findProductOption(Integer productId) {
        if (productId != null && products != null) {
            for (Product v : products.values()) {
                if (v.getOptions() != null) {
                    for (ProductOption option : v.getOptions()) {
                        if (productId.intValue() == option.getProductId()) {
                            return new Tuple<>(v, option);
                        }
                    }
                }
            }
            // maybe the product id is that of the parent
            if (products.get(productId) != null) {
                return new Tuple<>(products.get(productId), null);
            }
        }
        return null;
    }

    /**
     * Fetches one product through fetchProducts as a single-id batch and answers with the first
     * element; a null id or an empty result becomes failure(null).
     */
    public static void fetchProduct(Integer id, final ApiCallback<Product> callback) {
        if (id == null) {
            if (callback != null) {
                callback.failure(null);
            }

        } else {
            ProductCache.fetchProducts(new Integer[]{id}, new ApiCallback<ArrayList<Product>>() {

                @Override
                public void failure(ApiError apiError) {
                    callback.failure(apiError);
                }

                @Override
                public void success(ArrayList<Product> products, Response<ArrayList<Product>> response) {
                    if (callback != null && products != null && products.size() > 0) {
                        // The raw cast lets the list-typed Response be passed to a product
                        // callback.
                        callback.success(products.get(0), (Response) response);
                    } else {
                        callback.failure(null);
                    }
                }
            });
        }
    }

    public static void fetchProducts(Integer[] productIds, final ApiCallback<ArrayList<Product>> callback) {
        if (productIds == null) {
            callback.failure(null);
            return;
        }

        // Math.random is below 1, so ceil of it times 1,000,000 gives a request id of at most
        // 1,000,000.
        final int requestId = (int) Math.ceil(Math.random() * 1000000);
        pendingCounts.put(requestId, productIds.length);
        productIdsByRequest.put(requestId, productIds);

        // An empty array sets the count to zero. The single onProductLoaded call below then takes
        // it to -1, which is still at or below zero, so the callback gets an empty list.
        if (pendingCounts.get(requestId) > 0) {
            for (final Integer id : productIds) {
                // Cached ids and null ids skip the network and count down at once; when every id
                // is cached, the whole request finishes before this method returns.
                if (products.get(id) == null && id != null) {

                    if (productApi == null) {
                        productApi = ApiFactory.createProductApi();
                    }

                    productApi.getProductByIdV2(id).enqueue(new ApiCallback<ProductV2>() {
                        @Override
                        public void failure(ApiError apiError) {
                            onProductLoaded(requestId, null, callback);
                        }


                        @Override
                        public void success(ProductV2 o, Response response) {
                            Product product = null;
                            if (o != null) {
                                try {
                                    // A conversion error is reported and the id still counts down
                                    // with a null product, so one bad product does not stall the
                                    // batch.
                                    product = new Product(o, ((ProductV2) o).getOptions());

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    ErrorReporter.getInstance().report(ex);
                                }
                            }
                            onProductLoaded(requestId, product, callback);

                        }
                    });
                } else {
                    onProductLoaded(requestId, null, callback);
                }
            }
        } else {
            onProductLoaded(requestId, null, callback);
        }
    }

}
