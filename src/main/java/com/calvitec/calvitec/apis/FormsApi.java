/*
 * Declares Retrofit endpoints that fetch the feedback questions for one product and post a
 * completed review set for it. Both put the product id in the path, and the post returns a
 * confirmation object.
 */
package com.calvitec.calvitec.apis;

import com.calvitec.calvitec.models.feedback.BBXProductFeedbackReviewSet;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackReviewSetConfirmation;
import com.calvitec.calvitec.models.wrappers.BBXProductFeedbackFormCollection;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FormsApi {
    @GET("forms/products/{product}")
    Call<BBXProductFeedbackFormCollection> getProductFeedbackQuestions(@Path("product") int product_id);

    @POST("forms/products/{product}/responses")
    Call<BBXProductFeedbackReviewSetConfirmation> addProductFeedback(@Body BBXProductFeedbackReviewSet feedbackFormAttempt, @Path("product") int product_id);
}
