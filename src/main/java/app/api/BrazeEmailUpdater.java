/*
 * Sends an email opt-in or unsubscribe status to the user API and adapts Retrofit's Callback to
 * the caller's ApiCallback.
 */
package app.api;

import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.models.user.VipStatus;

import java.util.HashMap;

import network.ApiCallback;
import network.ApiError;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

public class BrazeEmailUpdater {
    public static VipStatus vipStatus;

    public static void setEmailOptIn(Boolean value, ApiCallback<Void> callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // true sends "opted_in" and false sends "unsubscribed". A null value throws when it is
        // unboxed, so no request is sent.
        params.put("status", value ? "opted_in" : "unsubscribed");
        ApiFactory.createUserApi().updateBrazeEmailStatus(params).enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                callback.failure(new ApiError(t));
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Every HTTP response, including an error status, reaches success with a null
                // object; only transport failures reach failure.
                callback.success(null, (Response) response);
            }
        });
    }

}
