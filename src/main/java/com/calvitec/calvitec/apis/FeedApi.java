package com.calvitec.calvitec.apis;

import com.calvitec.calvitec.models.wrappers.BBXFeedItemCollection;

import app.api2.Call;

import http.GET;
import http.Query;

public interface FeedApi {

    /**
     * item_count caps how many feed items are requested. It is an int, so it is always sent.
     */
    @GET("feed/")
    Call<BBXFeedItemCollection> getDiscoverFeed(@Query("item_count") int limit);

}
