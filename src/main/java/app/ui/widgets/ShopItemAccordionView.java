/*
 * An expandable row for a shop item that shows its title and an up or down arrow for its open
 * state. bind and the setters store state and update child views once onAttachedToWindow has
 * looked them up. Attaching applies the title, arrow and background again. toggleOpen and setOpen
 * change only the flag and the arrow.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.shop.BBXShopItem;

public class ShopItemAccordionView extends RelativeLayout {

	public String title;
	public boolean whiteBackground;
	public TextView titleView;
	public BBXShopItem shopItem;
	/**
	 * Starts closed; only toggleOpen and setOpen change it.
	 */
	public boolean  open = false;
	public RelativeLayout rootView;
	public ImageView indicatorImage;

	public ShopItemAccordionView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.scroll_item_accordian, this);
	}

	public void bind(BBXShopItem shopItem, boolean whiteBackground) {
		this.whiteBackground = whiteBackground;
		this.shopItem = shopItem;
		if(shopItem != null && shopItem.getTitle() != null) {
			setTitle(shopItem.getTitle());
		}
		updateArrow();
		if(rootView != null) {
			// Before attachment rootView is null, so this colour is skipped. When shopItem is
			// non-null, onAttachedToWindow sets a selector background, which replaces any colour
			// set here.
			rootView.setBackgroundColor(Color.parseColor(whiteBackground ? "#FFFFFF" : "#F5F5F5"));
		}
	}

	public void toggleOpen() {
		this.open = !this.open;
		updateArrow();
	}

	public void updateArrow() {
		boolean hasChildren = shopItem != null && shopItem.getItems() != null && shopItem.getItems().size() > 0;
		// An item with no children gets no arrow update, and neither does a brands category. In
		// both cases the current image stays.
		if(!hasChildren) return;
		if(shopItem != null && shopItem.isBrandsCategory()) return;
		Drawable img = getResources().getDrawable(open ? R.drawable.grey_up_arrow : R.drawable.grey_down_arrow);
		if(indicatorImage != null) {
			this.indicatorImage.setImageDrawable(img);
		}
	}

	public BBXShopItem getShopItem() {
		return shopItem;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		rootView = (RelativeLayout) findViewById(R.id.root_view);
		indicatorImage = (ImageView) findViewById(R.id.indicator_image);
		titleView = (TextView) findViewById(com.facebook.R.id.title);
		if(title != null && titleView != null){
			titleView.setText(title);
		}
		updateArrow();
		// Makes the row clickable so its selector background can react to presses.
		setClickable(true);
		if(shopItem != null) {
			// The background follows whiteBackground as it stands at attach time. With no shopItem
			// bound, the layout's own background stays.
			if(whiteBackground) {
				this.rootView.setBackgroundResource(R.drawable.background_white_selector);
			}
			else {
				this.rootView.setBackgroundResource(R.drawable.f5f5f5_selector);
			}
		}
	}

	public void setOpen(boolean open) {
		this.open = open;
		updateArrow();
	}

	public void setTitle(String title) {
		this.title = title;
		if(titleView != null && title != null) {
			titleView.setText(title);
		}
	}

}
