package com.calvitec.calvitec.apis;

import app.api2.Call;

import http.GET;
import http.Query;

public interface LoggingApi {
    /**
     * "." resolves to the base URL itself, and the whole event travels in the payload query
     * string.
     */
    @GET(".")
    Call<Object> logEvent(@Query("payload") String payload);
}
