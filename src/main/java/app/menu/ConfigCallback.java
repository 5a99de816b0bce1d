/*
 * Applies a fetched config to the menu fragment. It stores the config's shop vertical items, makes
 * sure both shop item lists are non-null, and then populates the shop items and rebuilds the
 * layout, in that order. Any exception along the way is printed, not thrown.
 */
package app.menu;

import com.calvitec.calvitec.models.config.BBXConfig;

import java.util.ArrayList;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class ConfigCallback extends ApiCallback {
    public final MenuFragment fragment;

    public ConfigCallback(final MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void failure(ApiError error) {
        error.printStackTrace();
    }

    @Override
    public void success(Object data, Response response) {
        BBXConfig bbxConfig = (BBXConfig) data;
        try {
            fragment.shopItems = bbxConfig.getShopVerticalItemList();
            // A config without shop items yields an empty list, so populateShopItems always
            // receives a list.
            if(fragment.shopItems == null) {
                fragment.shopItems = new ArrayList<>();
            }

            // The feature list is not taken from the config; it is only defaulted to empty when
            // still null.
            if(fragment.shopFeatureItems == null) {
                fragment.shopFeatureItems = new ArrayList<>();
            }
            MenuFragment.populateShopItems(fragment);
            MenuFragment.rebuildLayout(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
