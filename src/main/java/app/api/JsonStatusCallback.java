/*
 * Turns a raw status response into a Boolean subscription flag for an ApiCallback, using rules
 * that depend on the region.
 */
package app.api;

import com.calvitec.calvitec.controllers.Region;

import network.ApiCallback;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

import retrofit2.Response;

public class JsonStatusCallback implements Callback<Object> {
    public final ApiCallback callback;

    public JsonStatusCallback(ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        this.callback.onFailure(call, t);
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        try {
            Object object = response.body();
            // A null body throws here. That error, a parse error or a missing "status" key all
            // land in the catch, which reports failure instead of success.
            String result = object.toString();
            JSONObject converted = new JSONObject(result);
            String status = converted.getString("status");
            boolean subscribed = false;
            // An empty status, or any region other than the US, Spain or the UK, leaves subscribed
            // false.
            if (!status.isEmpty()) {
                if (Region.isUs()) {
                    // In the US any status except "unsubscribed" counts as subscribed, so
                    // "subscribed" gives true. In Spain and the UK only "opted_in" counts, so the
                    // same "subscribed" gives false.
                    subscribed = !status.equalsIgnoreCase("unsubscribed");
                } else if (Region.isSpain() || Region.isUk()) {
                    subscribed = status.equalsIgnoreCase("opted_in");
                }
            }
            this.callback.success(Boolean.valueOf(subscribed), response);
        } catch (Exception e) {
            e.printStackTrace();
            this.callback.onFailure(call, e);
        }
    }
}
