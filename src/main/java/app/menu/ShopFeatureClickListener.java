/*
 * Opens a shop feature screen for the given feature item as the new navigation root. It is titled
 * with the feature's title in upper case, unless setActiveItem with that title returns true.
 */
package app.menu;

import android.view.View;

import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.models.shop.BBXShopFeatureItem;

import app.shop.ShopFeatureFragment;

public class ShopFeatureClickListener implements View.OnClickListener {

    public final MenuFragment fragment;
    public final BBXShopFeatureItem feature;

    public ShopFeatureClickListener(MenuFragment fragment, BBXShopFeatureItem feature) {
        this.fragment = fragment;
        this.feature = feature;
    }

    @Override
    public void onClick(View v) {
        // The raw title is the active-item key, while the screen title is its upper-case form,
        // e.g. "Gifts" becomes "GIFTS".
        if (!fragment.setActiveItem(feature.getTitle(), true)) {
            NavigationActivity activity = fragment.getNavigationActivity();
            ShopFeatureFragment featureFragment = new ShopFeatureFragment();
            // The feature is set on the fragment before resetToRoot, so the screen has its item
            // when it is shown.
            featureFragment.featureItem = feature;
            activity.resetToRoot(featureFragment);
            fragment.getNavigationActivity().setScreenTitle(feature.getTitle().toUpperCase());
        }
    }
}
