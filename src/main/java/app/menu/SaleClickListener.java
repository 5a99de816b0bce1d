/*
 * Opens a fixed sale web page, but only when the sale item was not already the active one.
 */
package app.menu;

import android.view.View;

import com.calvitec.calvitec.activities.NavigationActivity;

public class SaleClickListener implements View.OnClickListener {
	public final MenuFragment menuFragment;
	private final String SALE_URL = "https://www.shop.example/beauty-grooming-clearance-sale";
	public final String saleName;

	/**
	 * saleName is the localized title MenuFragment also uses as this item's key, so setActiveItem
	 * finds and highlights the matching view.
	 */
	public SaleClickListener(final MenuFragment menuFragment, final String saleName) {
		this.menuFragment = menuFragment;
		this.saleName = saleName;
	}

	@Override
	public void onClick(View view) {
		if (!menuFragment.setActiveItem(this.saleName, true)) {
			NavigationActivity navActivity = menuFragment.getNavigationActivity();
			navActivity.pushPrimaryTitled(SALE_URL);
		}
	}
}
