/*
 * Builds Retrofit service proxies for the store API and keeps a static registry of BBXCallback
 * objects that can be cancelled all at once or by tag. Every create*Api method goes through
 * createRetrofit. That method starts from createHttpClientBuilder, adds a body logger and an
 * interceptor that stamps session, visitor and load-balancer cookie headers, then binds Gson and
 * the region's base URL. Header values are read on each request, while the base URL is fixed when
 * the Retrofit instance is built.
 */
package com.calvitec.calvitec.controllers;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.calvitec.calvitec.apis.CyleVanApi;
import com.calvitec.calvitec.apis.ProductApi;
import com.calvitec.calvitec.apis.ShopApi;
import com.calvitec.calvitec.apis.UserApi;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Call;
import retrofit2.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    /**
     * Created lazily by the first registerCallback and null until then, which every cancel method
     * checks before touching it.
     */
    public static ArrayList<BBXCallback> pendingCallbacks;

    public static Callback<Object> emptyCallback = new Callback<Object>() {
        @Override
        public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
        }
    };

    public static void registerCallback(BBXCallback call) {
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<BBXCallback>();
        }
        pendingCallbacks.add(call);
    }

    /**
     * Each factory call builds a fresh OkHttpClient and Retrofit, so a country change reaches only
     * proxies created after it.
     */
    public static CyleVanApi createCyleVanApi() {
        return createRetrofit().create(CyleVanApi.class);
    }

    public static ProductApi createProductApi() {
        return createRetrofit().create(ProductApi.class);
    }

    public static Retrofit createRetrofit() {
        HttpLoggingInterceptor log = new HttpLoggingInterceptor();
        // Body logging needs both a created application and the FLAG_DEBUGGABLE bit in its flags;
        // otherwise the level is NONE and nothing is logged.
        boolean debuggable = BBXApplication.instance != null
                && (BBXApplication.instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        log.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder httpClient  = ApiFactory.createHttpClientBuilder();
        // Registered before the header interceptor, so as an application interceptor it runs first
        // and logs the request before the headers below are added.
        httpClient.addInterceptor(log);

        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Global headers
                String userAgent = "SampleStore/1.0 (AndroidMobile; Android" + Build.VERSION.RELEASE + ")";
                // OkHttp rejects null header values, so a missing email or boxes-cache value is
                // sent as an empty string instead.
                String sessionId = UserSession.getInstance(null).getUserEmail();
                if (sessionId == null) sessionId = "";
                String visitId = UserSession.getBoxesCache();
                if (visitId == null) visitId = "";

                // The purchase count goes out as its decimal text, e.g. 3 becomes "3".
                String visitCount = String.valueOf(UserSession.getPurchasesCount());

                // AWS ELB cookies:
                String COOKIE_1_KEY = "cognito_cookie_shared_prefs_key_1";
                String COOKIE_2_KEY = "cognito_cookie_shared_prefs_key_2";

                // Mode 0 opens the preference file privately, and BBXApplication.instance is read
                // without a null check, so a request needs the application already created. A
                // missing key gives an empty cookie value.
                SharedPreferences cookies = BBXApplication.instance.getSharedPreferences(UserSession.getSessionKey(1), 0);
                String cookieVal1 = cookies.getString(COOKIE_1_KEY, "");
                String cookieVal2 = cookies.getString(COOKIE_2_KEY, "");

                // addHeader appends rather than replaces, so a header already set on the service
                // method is sent twice. In the cookie no space follows the semicolon: stored
                // values a and b give AWSELBAuthSessionCookie-0=a;AWSELBAuthSessionCookie-1=b, and
                // with nothing stored both names are sent with empty values.
                Request request =
                        chain.request()
                                .newBuilder()
                                .addHeader("Accept", "application/json")
                                .addHeader("Accept-Language", "en;q=1")
                                .addHeader("User-Agent", userAgent)
                                .addHeader("x-api-version", "3")
                                .addHeader("x-session-id", sessionId)
                                .addHeader("x-visitor-id", visitId)
                                .addHeader("x-visit-count", visitCount)
                                .addHeader("Cookie", "AWSELBAuthSessionCookie-0=" + cookieVal1 + ";" + "AWSELBAuthSessionCookie-1=" + cookieVal2)
                                .build();

                return chain.proceed(request);
            }
        });

        OkHttpClient client = httpClient.build();

        // Nulls are serialized; naming, HTML escaping, date styles and long policy are Gson's
        // defaults.
        Gson gson = new GsonBuilder().serializeNulls().create();
        Retrofit.Builder builder = new Retrofit.Builder();
        // The URL is read from Region once here, so it follows the country set at build time.
        builder.baseUrl(Region.getApiBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.client(client);

        return builder.build();
    }

    public static ShopApi createShopApi() {
        return createRetrofit().create(ShopApi.class);
    }

    public static UserApi createUserApi() {
        return createRetrofit().create(UserApi.class);
    }

    /**
     * Base settings for every client built here: all three timeouts are 100000 ms, that is 100
     * seconds, retries on connection failure are on, and redirects are followed, including those
     * between HTTP and HTTPS.
     */
    public static OkHttpClient.Builder createHttpClientBuilder() {
        List<Protocol> protocols = new ArrayList<Protocol>();
        protocols.add(Protocol.HTTP_1_1);
        protocols.add(Protocol.HTTP_2);
        protocols.add(Protocol.SPDY_3);

        return new OkHttpClient.Builder()
                .connectTimeout(100000, TimeUnit.MILLISECONDS)
                .readTimeout(100000,    TimeUnit.MILLISECONDS)
                .writeTimeout(100000,   TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .protocols(protocols)
                .followSslRedirects(true)
                .followRedirects(true);
    }

    public static void cancelAllCallbacks() {
        if (pendingCallbacks == null) {
            return;
        }

        if (pendingCallbacks != null) {
            // Walking from the end keeps the lower indices still to visit in place as entries are
            // removed.
            for (int i = pendingCallbacks.size() - 1; i >= 0; i--) {
                BBXCallback call = pendingCallbacks.get(i);
                call.cancelRequest();
                pendingCallbacks.remove(call);
            }
        }
    }

    /**
     * Exact, case-sensitive tag match; callbacks with other tags stay registered.
     */
    public static void cancelCallbacksByTag(String tag) {
        if (pendingCallbacks == null) {
            return;
        }
        int num = pendingCallbacks.size();

        // loop backwards, removing if matching
        for (int i = num - 1; i >= 0; i--) {
            BBXCallback call = pendingCallbacks.get(i);
            // Every registered callback needs a non-null tag, since getTag() is dereferenced here.
            if (call.getTag().equals(tag)) {
                call.cancelRequest();
                pendingCallbacks.remove(call);
            }
        }
    }

    /**
     * Substring match: a tag of cart cancels callbacks tagged cart-refresh or user-cart, and an
     * empty tag matches every callback.
     */
    public static void cancelCallbacksContainingTag(String tag) {
        if (pendingCallbacks == null) {
            return;
        }
        int num = pendingCallbacks.size();

        // loop backwards, removing if matching
        for (int i = num - 1; i >= 0; i--) {
            BBXCallback call = pendingCallbacks.get(i);
            if (call.getTag().contains(tag)) {
                call.cancelRequest();
                pendingCallbacks.remove(call);
            }
        }
    }
}
