/*
 * Declares Retrofit endpoints for the user account: profile and settings, email subscription
 * status, referrals, lists, VIP status, purchases and subscription charges. They also cover review
 * and sample feedback status, vertical profile questions, the address book, default addresses and
 * boxes. Session calls handle sign-up, sign-in, password reset and sign-out. Sign-up and both
 * sign-in calls return a BBXSession, and many updates and deletes return an untyped Object.
 */
package com.calvitec.calvitec.apis;

import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.models.lists.BBXList;
import com.calvitec.calvitec.models.lists.BBXListCollection;
import com.calvitec.calvitec.models.profile.BBXProfileQuestion;
import com.calvitec.calvitec.models.profile.BBXProfileSubmission;
import com.calvitec.calvitec.models.profile.BBXVerticalProfile;
import com.calvitec.calvitec.models.purchases.Order;
import com.calvitec.calvitec.models.purchases.OrderCollection;
import com.calvitec.calvitec.models.referrals.ReferralHistory;
import com.calvitec.calvitec.models.subscriptions.SubscriptionChargeCollection;
import com.calvitec.calvitec.models.user.BBXSession;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.user.BBXUserAddress;
import com.calvitec.calvitec.models.user.BBXUserAddressBook;
import com.calvitec.calvitec.models.user.VipStatus;
import com.calvitec.calvitec.models.wrappers.BBXBoxCollection;
import com.calvitec.calvitec.models.wrappers.BBXProductReviewStatusCollection;
import com.calvitec.calvitec.models.wrappers.BBXSampleStatusProfileCollection;

import java.util.HashMap;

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

public interface UserApi {

    @GET("user/")
    Call<BBXUser> getUser();

    @GET("user/braze/email_subscribe")
    Call<Object> getBrazeEmailStatus();

    @GET("user/referrals")
    Call<ReferralHistory> getReferrals();

    @GET("user/lists/")
    Call<BBXListCollection> getLists();

    @GET("user/vip_status")
    Call<VipStatus> getVipStatus();

    @GET("user/purchases")
    Call<OrderCollection> getPurchaseHistory();

    /**
     * This overload of getPurchaseHistory takes an order id in the path and fetches one Order
     * instead of the collection; a null id makes Retrofit throw.
     */
    @GET("user/purchases/{order_id}")
    Call<Order> getPurchaseHistory(@Path("order_id") Integer order_id);

    @GET("user/subscription_charges")
    Call<SubscriptionChargeCollection> getSubscriptionCharges();

    @GET("user/reviews/status")
    Call<BBXProductReviewStatusCollection> getUserProductReviewStatus();

    @GET("user/sample_feedback_status")
    Call<BBXSampleStatusProfileCollection> getSampleFeedbackStatus();

    @GET("user/vertical_profile/{vertical_code}")
    Call<BBXVerticalProfile> getVerticalProfileQuestions(@Path("vertical_code") String vertical_code);

    @GET("user/addresses")
    Call<BBXUserAddressBook> getUserAddressBook();

    @GET("user/boxes")
    Call<BBXBoxCollection> getBoxes();

    /**
     * Uses the same path as getBoxes and sends only_ids as true or false; the response type stays
     * the same collection.
     */
    @GET("user/boxes")
    Call<BBXBoxCollection> getBoxesThin(@Query("only_ids") boolean b);

    @GET("user/boxes/{box}")
    Call<BBXBox> getBox(@Path("box") int box);

    @POST("user/addresses")
    Call<BBXUserAddress> addAddress(@Body BBXUserAddress address);

    /**
     * Each default-address setter sends one address id, and the subscription variants add a
     * vertical_code so the default is set per vertical.
     */
    @FormUrlEncoded
    @PUT("user/addresses/default_shop_shipping_address")
    Call<Object> updateDefaultShopShippingAddress(@Field("address_id") Integer address_id);

    @FormUrlEncoded
    @PUT("user/addresses/default_subscription_shipping_address")
    Call<Object> updateDefaultSubscriptionShippingAddress(@Field("address_id") Integer address_id, @Field("vertical_code") String verticalCode);

    @FormUrlEncoded
    @PUT("user/addresses/default_shop_billing_address")
    Call<Object> updateDefaultShopBillingAddress(@Field("address_id") Integer address_id);

    @FormUrlEncoded
    @PUT("user/addresses/default_subscription_billing_address")
    Call<Object> updateDefaultSubscriptionBillingAddress(@Field("address_id") Integer address_id, @Field("vertical_code") String verticalCode);

    /**
     * The form field rememberme carries new_session and email_optin carries email_opt_in; booleans
     * go into the form as true or false.
     */
    @FormUrlEncoded
    @POST("user/")
    Call<BBXSession> signUp(@Field("email") String email, @Field("password") String password, @Field("first_name") String first_name, @Field("last_name") String last_name, @Field("rememberme") boolean new_session, @Field("email_optin") boolean email_opt_in, @Field("recaptcha_token") String recaptcha_token);

    /**
     * signInWithEmail and signInWithAuthentication share the user/login path and differ only in
     * the fields sent: credentials with a recaptcha token, or an authentication token.
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<BBXSession> signInWithEmail(@Field("email") String email, @Field("password") String password, @Field("rememberme") boolean new_session, @Field("recaptcha_token") String recaptcha_token);

    @FormUrlEncoded
    @POST("user/login")
    Call<BBXSession> signInWithAuthentication(@Field("authentication_token") String authentication_token, @Field("rememberme") boolean new_session);

    @FormUrlEncoded
    @POST("user/reset_password")
    Call<Object> resetPassword(@Field("email") String username);

    @PUT("user/vertical_profile/{vertical_code}/question/{question_id}")
    Call<BBXProfileQuestion> putVerticalProfileQuestion(@Path("vertical_code") String vertical_code, @Path("question_id") int question_id, @Body BBXProfileSubmission BBXProfileSubmission);

    /**
     * The map is sent whole as the body, so the server receives only the address fields it holds.
     */
    @PUT("user/addresses/{address_id}")
    Call<Object> updateAddress(@Body HashMap<String, String> address, @Path("address_id") int address_id);

    @PUT("user/boxes/{box}")
    Call<Object> updateBox(@Body String shipping_method_id, @Path("box") int box_id);

    @PUT("user/settings")
    Call<Object> updateSettings(@Body HashMap<String, Object> user);

    /**
     * Reading and changing the email subscription status share one path, GET to read and PUT with
     * a map body to change.
     */
    @PUT("user/braze/email_subscribe")
    Call<Object> updateBrazeEmailStatus(@Body HashMap<String, Object> user);

    @DELETE("user/addresses/{address_id}")
    Call<Object> deleteAddress(@Path("address_id") int address_id);

    /**
     * Sends the map whole as the body to user/, the same path signUp posts to.
     */
    @PUT("user/")
    Call<Object> update(@Body HashMap<String, String> user);

    @DELETE("user/logout")
    Call<Object> signOut();

    /**
     * createList returns the new BBXList, while removeList and renameList return an untyped
     * Object.
     */
    @FormUrlEncoded
    @POST("user/lists/")
    Call<BBXList> createList(@Field("name") String name);

    @DELETE("user/lists/{list_id}")
    Call<Object> removeList(@Path("list_id") int list_id);

    @FormUrlEncoded
    @PUT("user/lists/{list_id}")
    Call<Object> renameList(@Path("list_id") int list_id, @Field("name") String name);

    /**
     * Adding an item is a PUT with entity type and id as form fields, while removal below sends
     * the same pair as query parameters on a DELETE.
     */
    @FormUrlEncoded
    @PUT("user/lists/{list_id}/item")
    Call<Object> addListItem(@Path("list_id") int list_id, @Field("entity_type") String entity_type, @Field("entity_id") int entity_id);

    @DELETE("user/lists/{list_id}/item")
    Call<Object> removeListItem(@Path("list_id") int list_id, @Query("entity_type") String entity_type, @Query("entity_id") int entity_id);

}
