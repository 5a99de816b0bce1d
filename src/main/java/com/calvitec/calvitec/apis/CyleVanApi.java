/*
 * Declares Retrofit endpoints under box_customization that read box factors, choices, eligibility,
 * promotions, history and content. Others create, update and delete option choices one at a time
 * or in batches. Single writes send form fields. Batch creates and deletes send each id as a
 * repeated array parameter, and the batch update sends a CustomizationUpdate as the request body.
 */
package com.calvitec.calvitec.apis;

import com.calvitec.calvitec.models.cylevan.BoxFactorCollection;
import com.calvitec.calvitec.models.cylevan.BoxFactorEligibility;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;
import com.calvitec.calvitec.models.cylevan.OptIn;
import com.calvitec.calvitec.models.cylevan.Promotions;
import com.calvitec.calvitec.models.cylevan.content.BoxFactorContent;
import com.calvitec.calvitec.models.cylevan.history.History;
import com.calvitec.calvitec.models.cylevan.multiupdate.CustomizationUpdate;

import java.util.ArrayList;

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

public interface CyleVanApi {
    @GET("box_customization/choices")
    Call<BoxFactorCollection> getBoxFactorChoices();

    /**
     * Passing null for either argument leaves that query parameter out, because Retrofit skips
     * null query values.
     */
    @GET("box_customization/box_factors")
    Call<BoxFactorCollection> getBoxFactors(@Query("vertical_id") Integer vertical_id, @Query("staging_cache_breaker") String cache_breaker);

    @GET("box_customization/box_factors/inventory")
    Call<BoxFactorCollection> getBoxFactorInventory(@Query("vertical_id") Integer vertical_id);

    @GET("box_customization/eligibility")
    Call<BoxFactorEligibility> getEligibility();

    @GET("box_customization/eligibility/preview")
    Call<BoxFactorEligibility> getOptionRulePreview(@Query("option_id") Integer option_id);

    @GET("box_customization/promotions")
    Call<Promotions> getPromotions();

    @FormUrlEncoded
    @POST("box_customization/choices")
    Call<BoxFactorOptionChoice> createBoxFactorChoice(@Field("option_id") Integer option_id, @Field("quantity") Integer quantity);

    /**
     * The box factor id goes into the path, and pid and quantity go as form fields; a null path
     * value makes Retrofit throw while building the request.
     */
    @FormUrlEncoded
    @POST("box_customization/box_factors/{box_factor_id}/choices/by_pid")
    Call<BoxFactorOptionChoice> createBoxFactorChoiceByPid(@Path("box_factor_id") Integer box_factor_id, @Field("pid") Integer pid, @Field("quantity") Integer quantity);

    @FormUrlEncoded
    @PUT("/box_customization/choices/{box_factor_option_choice_id}")
    Call<Object> updateChoice(@Field("option_id") Integer option_id, @Field("quantity") Integer quantity, @Path("box_factor_option_choice_id") Integer id);

    @PUT("/box_customization/choices/multi")
    Call<Object> updateChoices(@Body CustomizationUpdate customization_object_array);

    /**
     * Each id in the list becomes its own option_id[] form field in list order, and a duplicate id
     * is sent as a repeated field.
     */
    @FormUrlEncoded
    @POST("box_customization/choices/multi")
    Call<Object> createBoxFactorChoices(@Field("option_id[]") ArrayList<Integer> option_list);

    @FormUrlEncoded
    @POST("box_customization/opt_ins")
    Call<OptIn> optInToAddOns(@Field("opt_in_code") String opt_in_code, @Field("opt_in") Integer opt_in);

    @DELETE("box_customization/choices/{box_factor_option_choice_id}")
    Call<Object> deleteBoxFactorChoice(@Path("box_factor_option_choice_id") Integer id);

    /**
     * A plain Retrofit DELETE carries no form body, so the ids go as repeated choice_id[] query
     * parameters.
     */
    @DELETE("box_customization/choices/multi")
    Call<Object> deleteBoxFactorChoices(@Query("choice_id[]") ArrayList<Integer> choice_list);

    /**
     * include_all=true is fixed in the relative URL, so every call sends it without a method
     * parameter.
     */
    @GET("box_customization/choices/history?include_all=true")
    Call<History> getBoxFactorHistory();

    /**
     * Month and year are sent as given with no range check here, and a null for any argument drops
     * that parameter.
     */
    @GET("box_customization/box_factors/content")
    Call<BoxFactorContent> getBoxFactorContent(@Query("vertical") Integer int_vertical_id, @Query("month") Integer int_month, @Query("year") Integer int_year, @Query("staging_cache_breaker") String staging_cache_breaker_id);

}
