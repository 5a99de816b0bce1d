package com.calvitec.calvitec.apis;

import com.calvitec.calvitec.models.feedback.BBXProductFeedbackReviewSet;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackReviewSetConfirmation;
import com.calvitec.calvitec.models.wrappers.BBXProductFeedbackFormCollection;

import app.api2.Call;

import http.Body;
import http.GET;
import http.POST;
import http.Path;

public interface FormsApi {
    /**
     * Fetches the feedback questions for one product.
     */
    @GET("forms/products/{product}")
    Call<BBXProductFeedbackFormCollection> getProductFeedbackQuestions(@Path("product") int product_id);

    /**
     * The same product id fills the path, and the review set is the request body.
     */
    @POST("forms/products/{product}/responses")
    Call<BBXProductFeedbackReviewSetConfirmation> addProductFeedback(@Body BBXProductFeedbackReviewSet feedbackFormAttempt, @Path("product") int product_id);
}
