/*
 * Saves the catalog category returned by the catalog config request into the loaded config; errors
 * go to ErrorReporter and are printed, with nothing forwarded.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.v2.CatalogCategory;
import reporting.ErrorReporter;

import retrofit2.Response;

public class CatalogConfigCallback extends ApiCallback<CatalogCategory> {

    public CatalogConfigCallback(ApiCallback callback) {
    }

    @Override
    public void failure(ApiError apiError) {
        if (apiError != null) {
            ErrorReporter.getInstance().report(apiError);
            apiError.printStackTrace();
        }
    }

    @Override
    public void success(CatalogCategory catalogCategory, Response response) {
        // Like BrandsCallback, this uses the config field itself, so nothing is saved while no
        // config has been loaded; a null category is set as given.
        BBXConfig config = ConfigManager.config;
        if(config != null) {
            config.setCatalogConfig(catalogCategory);
        }
    }

}
