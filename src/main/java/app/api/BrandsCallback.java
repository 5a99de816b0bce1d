/*
 * Stores the full brand list from a brands request into the loaded config; failures are reported
 * to ErrorReporter and printed, and nothing is passed on to another callback.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.v2.BBXBrandV2;
import reporting.ErrorReporter;

import java.util.List;

import retrofit2.Response;

public class BrandsCallback extends ApiCallback<List<BBXBrandV2>> {

    public BrandsCallback(ApiCallback delegate) {
    }

    @Override
    public void failure(ApiError error) {
        if (error != null) {
            ErrorReporter.getInstance().report(error);
            error.printStackTrace();
        }
    }

    @Override
    public void success(List<BBXBrandV2> o, Response<List<BBXBrandV2>> response) {
        // A null list leaves the config's brand list as it was.
        if(o == null) {
            return;
        }

        // Reads the field directly instead of getConfig(), so the list is saved only into a loaded
        // config, never into the bundled fallback.
        BBXConfig config = ConfigManager.config;
        if(config != null) {
            config.setFullBrandsList(o);
        }

    }

}
