/*
 * Sends one event as a payload query parameter to the base URL itself.
 */
package com.calvitec.calvitec.apis;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LoggingApi {
    @GET(".")
    Call<Object> logEvent(@Query("payload") String payload);
}
