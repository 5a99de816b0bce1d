package app.shop;

import android.view.View;

import app.ui.widgets.ShopItemAccordionView;

/**
 * Click listener for list items which are expandable after click
 */
public class SelectableClickListener implements View.OnClickListener {
	public final ShopFragment fragment;

	public SelectableClickListener(ShopFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onClick(View v) {
		// The view must be a ShopItemAccordionView. It is toggled first, so handleItemClick sees
		// the new open state.
		ShopItemAccordionView accordion = (ShopItemAccordionView)v;
		accordion.toggleOpen();
		ShopFragment.handleItemClick(fragment, accordion);
	}
}
