/*
 * Declares the Retrofit endpoints that fetch the base, core and catalog configuration. getConfig
 * sends client, language, version and display-scale details as query parameters, and Retrofit
 * leaves any null argument out of the URL.
 */
package com.calvitec.calvitec.apis;

import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.config.CoreConfig;
import com.calvitec.calvitec.models.v2.CatalogCategory;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ConfigApi {

    @GET("config/base_config")
    Call<BBXConfig> getConfig(@Query("client") String platform, @Query("client_language") String language, @Query("client_version") String app_version, @Query("os_version") String os_version, @Query("os_scale") String android_dp, @Query("config_version") String config_version);

    @GET("config/core_config")
    Call<CoreConfig> getCoreConfig();

    @GET("config/catalog_config")
    Call<CatalogCategory> getCatalogConfig(@Query("client") String platform);
}
