/*
 * Declares Retrofit endpoints for the shopping cart and checkout. They read the cart, add, update
 * and remove items and coupons, set shipping, billing and payment, manage saved payment profiles
 * and place the order. Most cart changes return a BBXCart, while payment profile updates and
 * deletes return an untyped Object.
 */
package com.calvitec.calvitec.apis;

import com.calvitec.calvitec.models.cart.BBXCart;
import com.calvitec.calvitec.models.cart.BBXCartPaymentMethodCollection;
import com.calvitec.calvitec.models.cart.BBXCheckoutConfirmation;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfile;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfileCollection;
import com.calvitec.calvitec.models.subscriptions.BBXGiftSubscription;
import com.calvitec.calvitec.models.wrappers.BBXBlackoutDateCollection;
import com.calvitec.calvitec.models.wrappers.BBXCartShippingMethodCollection;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ShopApi {

    @GET("cart/")
    Call<BBXCart> getCart();

    @FormUrlEncoded
    @POST("cart/items")
    Call<BBXCart> addCartItem(@Field("id") int product_id, @Field("quantity") int quantity);

    @POST("cart/items/gift_subscriptions")
    Call<BBXCart> addGiftSubscriptionToCart(@Body BBXGiftSubscription gift_subscription);

    /**
     * Removal identifies the line by quote item id in a query parameter, whereas updateCartItem
     * below puts a product id in the path.
     */
    @DELETE("cart/items")
    Call<BBXCart> deleteCartItem(@Query("quote_item_id") int quote_item_id);

    @FormUrlEncoded
    @PUT("cart/items/{productId}")
    Call<BBXCart> updateCartItem(@Field("quantity") int quantity, @Path("productId") int product_id);

    @FormUrlEncoded
    @POST("cart/coupon")
    Call<BBXCart> addPromoCode(@Field("code") String promo_code);

    /**
     * The coupon code to remove goes as a query parameter, because this DELETE has no body.
     */
    @DELETE("cart/coupon")
    Call<BBXCart> deletePromoCode(@Query("code") String promo_code);

    /**
     * Both dates are passed as strings with no format enforced here, and a null drops that bound
     * from the query.
     */
    @GET("cart/blackout_dates")
    Call<BBXBlackoutDateCollection> getBlackoutDates(@Query("start_date") String start_date, @Query("end_date") String end_date);

    @GET("cart/payment_profiles")
    Call<PaymentProfileCollection> getPaymentProfiles();

    @GET("cart/available_shipping_methods")
    Call<BBXCartShippingMethodCollection> getShippingMethods();

    @GET("cart/available_payment_methods")
    Call<BBXCartPaymentMethodCollection> getAvailablePaymentMethods();

    /**
     * The configured converter sends the map whole as the request body, so its entries are the
     * profile fields the server receives.
     */
    @POST("cart/payment_profiles")
    Call<PaymentProfile> createPaymentProfile(@Body HashMap<String, String> payment_profile);

    @DELETE("cart/payment_profiles/{payment_profile_id}")
    Call<Object> deletePaymentProfile(@Path("payment_profile_id") int payment_profile_id);

    @PUT("cart/payment_profiles/{payment_profile_id}")
    Call<Object> updatePaymentProfile(@Path("payment_profile_id") int payment_profile_id, @Body HashMap<String, String> map);

    /**
     * A null payment_profile_id or vertical_code is left out of the form, because Retrofit skips
     * null fields.
     */
    @FormUrlEncoded
    @PUT("cart/payment_profiles/default_subscription_payment_profile")
    Call<Object> updateSubscriptionPaymentProfile(@Field("payment_profile_id") Integer payment_profile_id, @Field("vertical_code") String vertical_code);

    @FormUrlEncoded
    @PUT("cart/shipping_method")
    Call<BBXCart> setShippingMethods(@Field("id") String shipping_method_id);

    @FormUrlEncoded
    @POST("cart/shipping_address")
    Call<BBXCart> setShippingAddress(@Field("id") int id);

    @FormUrlEncoded
    @POST("cart/billing_address")
    Call<BBXCart> setBillingAddress(@Field("id") int id);

    /**
     * setPayment and placeOrder both take a loosely typed map body, and nothing here checks which
     * keys it holds.
     */
    @POST("cart/payment")
    Call<BBXCart> setPayment(@Body Map<String, Object> map);

    @POST("cart/checkout")
    Call<BBXCheckoutConfirmation> placeOrder(@Body Map<String, Object> map);
}
