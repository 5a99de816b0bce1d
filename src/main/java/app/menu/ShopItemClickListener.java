/*
 * Opens a shop screen for the given shop item as the new navigation root, titled with the item's
 * title in upper case. Nothing happens when setActiveItem with that title returns true.
 */
package app.menu;

import android.view.View;

import com.calvitec.calvitec.models.shop.BBXShopItem;

import app.shop.ShopFragment;

public class ShopItemClickListener implements View.OnClickListener {

    public final MenuFragment fragment;
    public final BBXShopItem item;

    public ShopItemClickListener(MenuFragment fragment, BBXShopItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.setActiveItem(item.getTitle(), true)) {
            fragment
                    .getNavigationActivity()
                    .resetToRoot(ShopFragment.createWithItem(item));
            fragment
                    .getNavigationActivity()
                    .setScreenTitle(item.getTitle().toUpperCase());
        }
    }
}
