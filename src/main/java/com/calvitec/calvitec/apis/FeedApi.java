/*
 * Declares the Retrofit endpoint for the discover feed, which asks for item_count items.
 */
package com.calvitec.calvitec.apis;

import com.calvitec.calvitec.models.wrappers.BBXFeedItemCollection;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FeedApi {

    @GET("feed/")
    Call<BBXFeedItemCollection> getDiscoverFeed(@Query("item_count") int limit);

}
