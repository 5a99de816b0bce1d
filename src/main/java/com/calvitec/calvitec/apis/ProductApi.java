/*
 * Declares Retrofit endpoints for the product catalog. They cover subscription verticals, shop
 * verticals, category trees and listings, lookup by id or slug, brands and their products, and
 * reviews. Listing calls are paged with page and page_size query parameters. The v2 product
 * listing has two overloads that differ only in an optional brand filter.
 */
package com.calvitec.calvitec.apis;

import com.calvitec.calvitec.models.product.ProductCategory;
import com.calvitec.calvitec.models.product.v2.BBXProductV2SlugContainer;
import com.calvitec.calvitec.models.product.v2.ProductV2;
import com.calvitec.calvitec.models.reviews.BBXProductReviewInfo;
import com.calvitec.calvitec.models.reviews.BBXProductReviewSubmission;
import com.calvitec.calvitec.models.reviews.BBXProductV2ReviewSublist;
import com.calvitec.calvitec.models.shop.BBXShopItem;
import com.calvitec.calvitec.models.v2.BBXBrandV2;
import com.calvitec.calvitec.models.wrappers.BBXSubscriptionVerticalCollection;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ProductApi {

    @GET("products/subscriptions")
    Call<BBXSubscriptionVerticalCollection> getProductSubscriptions();

    @GET("products/catalog/verticals/{vertical}")
    Call<BBXShopItem> getShopVertical(@Path("vertical") int vertical);

    @GET("products/v2/categories/{category_id}/department_tree")
    Call<ProductCategory> getCategoryDepartmentV2(@Path("category_id") int categoryId);

    @GET("products/v2/categories/{category_id}/products")
    Call<List<ProductV2>> getCategoryProductsV2(@Path("category_id") int categoryId);

    /**
     * Each map entry becomes an extra query parameter next to the fixed ones; Retrofit rejects a
     * null map, a null key or a null value while building the request.
     */
    @GET("products/v2/products")
    Call<List<ProductV2>> getProductsV2(@Query("category_id") int category_id, @Query("page") int page, @Query("page_size") int page_size, @Query("format") String format, @QueryMap Map<String, String> map);

    /**
     * As above, with each brand id sent as its own brand_id[] parameter; an empty list sends none.
     */
    @GET("products/v2/products")
    Call<List<ProductV2>> getProductsV2(@Query("category_id") int category_id, @Query("page") int page, @Query("page_size") int page_size, @Query("format") String format, @QueryMap Map<String, String> map, @Query("brand_id[]") List<Integer> brandIds);

    @GET("products/v2/products/{product}")
    Call<ProductV2> getProductByIdV2(@Path("product") int product);

    /**
     * The slug goes in a query parameter named query rather than in the path, so it is URL-encoded
     * as a parameter value.
     */
    @GET("products/v2/search/by_slug/")
    Call<BBXProductV2SlugContainer> getProductByKeyV2(@Query("query") String stringKey);

    @GET("products/v2/brands/")
    Call<List<BBXBrandV2>> getBrandsV2();

    /**
     * Paging is by page and page_size only, and no other filter can be passed for a brand's
     * products.
     */
    @GET("products/v2/brands/{brandId}/products")
    Call<List<ProductV2>> getBrandProductsV2(@Path("brandId") int brandId, @Query("page") int page, @Query("page_size") int page_size);

    /**
     * Reviews are submitted to the unversioned products path, while reviews are read from the v2
     * path below.
     */
    @POST("products/{product}/reviews")
    Call<BBXProductReviewInfo> addProductReview(@Body BBXProductReviewSubmission reviewSubmission, @Path("product") int product_id);

    @GET("products/v2/products/{product}/reviews")
    Call<BBXProductV2ReviewSublist> getProductReviewSublistV2(@Path("product") int product_id, @Query("page") int page, @Query("page_size") int pageSize);
}
