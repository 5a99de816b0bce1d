/*
 * Turns the result of a config request into a routing call on RouterActivity, passing a bundle
 * only when a sunset or its warning is switched on.
 */
package app.maintenance;

import android.os.Bundle;

import com.calvitec.calvitec.activities.RouterActivity;
import com.calvitec.calvitec.models.config.BBXConfig;

import java.util.Objects;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class SunsetConfigCallback extends ApiCallback {

  public final RouterActivity activity;

  public SunsetConfigCallback(RouterActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void failure(ApiError error) {
    int i = RouterActivity.DEFAULT_INDEX;
    // A failed request routes exactly like a config with neither flag on, with no bundle.
    activity.routeUser(null);
  }

  @Override
  public void success(Object data, Response response) {
    BBXConfig config = (BBXConfig) data;
    int i = RouterActivity.DEFAULT_INDEX;
    Objects.requireNonNull(activity);
    String sunsetDate = "";
    // 1: sunset active, 0: sunset warning, -1: neither
    int sunsetType;
    if (config != null) {
      // Sunset is checked first, so when both flags are on the type is 1.
      if (config.getAppSunsetOn()) {
        sunsetType = 1;
      } else if (config.getAppSunsetWarningOn()) {
        sunsetType = 0;
      } else {
        sunsetType = -1;
      }
      if (config.getAppSunsetDate() != null) {
        sunsetDate = config.getAppSunsetDate();
      }
    } else {
      sunsetType = -1;
    }
    Bundle bundle;
    if (sunsetType != -1) {
      bundle = new Bundle();
      bundle.putString("sunset_date_bundle_key", sunsetDate);
      bundle.putInt("sunset_type_bundle_key", sunsetType);
    } else {
      bundle = null;
    }
    activity.routeUser(bundle);
  }
}
