/*
 * Toggles the tapped accordion item and then passes it to ShopFragment.handleItemClick; the
 * listener must be set only on ShopItemAccordionView views, as the click casts to it.
 */
package app.shop;

import android.view.View;

import app.ui.widgets.ShopItemAccordionView;

/**
 * Click listener that toggles the tapped accordion item
 */
public class SelectableTapListener implements View.OnClickListener {
	public final ShopFragment fragment;

	public SelectableTapListener(ShopFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onClick(View v) {
		ShopItemAccordionView accordion = (ShopItemAccordionView)v;
		// Toggling runs first, so handleItemClick sees the item in its new open or closed state.
		accordion.toggleOpen();
		ShopFragment.handleItemClick(fragment, accordion);
	}
}
