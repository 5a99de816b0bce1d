/*
 * Handles the menu's gift entry. When no promotion is active, it hands off to MenuFragment's
 * region-based gift screen. During an active promotion, it pushes a titled web page chosen by
 * region instead.
 */
package app.menu;

import android.view.View;

import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.Region;

import app.api.PromoSchedule;

public class GiftClickListener implements View.OnClickListener {
	public final MenuFragment menuFragment;
	public final PromoSchedule promoScheduleHelper;


	public GiftClickListener(final MenuFragment menuFragment, final PromoSchedule promoScheduleHelper) {
		this.menuFragment = menuFragment;
		this.promoScheduleHelper = promoScheduleHelper;
	}

	@Override
	public void onClick(View view) {
		if (!menuFragment.setActiveItem("Gift Calvitec", true)) {
			final boolean isNextPromoActive = promoScheduleHelper.isNextPromoActive();
			String giftUrl = null;

			if (!isNextPromoActive) {
				MenuFragment.openGiftFragment(menuFragment);
			} else {
				if (Region.isUs()) {
					giftUrl = "https://www.shop.example/gift/home";
				} else if (Region.isUk()) {
					giftUrl = "https://uk.shop.example/gift";
				} else if (Region.isSpain()) {
					giftUrl = "https://es.shop.example/regala";
				}

				// Regions other than US, UK and Spain leave giftUrl null, so during a promotion
				// the click only updates the active item and closes the menu.
				if (giftUrl != null) {
					NavigationActivity navActivity = menuFragment.getNavigationActivity();
					navActivity.pushPrimaryTitled(giftUrl);
				}
			}
		}
	}
}
