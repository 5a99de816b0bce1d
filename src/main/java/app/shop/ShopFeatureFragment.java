/*
 * Lists a shop feature item as one flat list in which each section's image is followed by that
 * section's categories. The feature item is written to saved state as JSON and read back on
 * recreation; without one the fragment backs out and builds no list. The adapter uses two view
 * types, an image row and a category title row, and a category tap logs the view and pushes that
 * category's CategoryFragment.
 */
package app.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.shop.BBXShopFeatureCategory;
import com.calvitec.calvitec.models.shop.BBXShopFeatureItem;
import com.calvitec.calvitec.models.shop.BBXShopFeatureSection;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import app.ui.BaseActivity;
import app.discover.CategoryFragment;

import java.util.ArrayList;

/**
 * Lists the section images and categories of a shop feature item
 */
public class ShopFeatureFragment extends BaseActivity {
	public BBXShopFeatureItem featureItem;
	public ArrayList<Object> listItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saved JSON, when present, replaces whatever was already in the public featureItem field.
		if (savedInstanceState != null) {
			String categoryString = savedInstanceState.getString("shop.feature.item.base.item");
			if (categoryString != null) {
				featureItem = new Gson().fromJson(categoryString, BBXShopFeatureItem.class);
			}
		}
		// With no feature item the fragment goes back and returns before creating listItems or the
		// adapter.
		if (featureItem == null) {
			if (getActivity() != null) {
				getActivity().onBackPressed();
			}
			return;
		}
		listItems = new ArrayList<>();
		// Sections are flattened in order; two sections with 2 and 1 categories give [image,
		// category, category, image, category].
		for (BBXShopFeatureSection item : featureItem.getItems()) {
			listItems.add(item.getImage());
			for (BBXShopFeatureCategory cat : item.getItems()) {
				listItems.add(cat);
			}
		}

		setListAdapter(new ShopFeatureAdapter(listItems));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_feature, parent, false);

	}

	@Override
	public void onResume() {
		super.onResume();
			getNavigationActivity().refreshNotificationDot();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved when featureItem is null, so a recreated fragment will back out in
		// onCreate.
		if (featureItem != null) {
			String categoryString = new Gson().toJson(featureItem);
			outState.putString("shop.feature.item.base.item", categoryString);
		}
	}

	public class ShopFeatureAdapter extends ArrayAdapter<Object> {
		public ShopFeatureAdapter(ArrayList<Object> items) {
			super(getActivity(), 0, items);
		}

		@Override
		public int getItemViewType(int position) {
			// Categories are type 0 and every other entry, meaning the section images, is type 1,
			// matching the two types reported below.
			return getItem(position) instanceof BBXShopFeatureCategory ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			// A recycled view already has the layout for this type, because the adapter reports
			// the view type to the list.
			if (convertView == null) {
				if (viewType != 0) {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_shop_feature_image, null);
				} else {
					convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_shop_feature_category, null);
				}
			}
			if (viewType != 0) {
				BBXImage item = (BBXImage)getItem(position);
				SimpleDraweeView image = (SimpleDraweeView)convertView.findViewById(com.facebook.R.id.image);
				ImageUtils.loadImage(item, image, -1);
			} else {
				final BBXShopFeatureCategory shopCategory = (BBXShopFeatureCategory)getItem(position);
				TextView title = (TextView)convertView.findViewById(com.facebook.R.id.title);
				title.setText(shopCategory.getTitle());
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The feature item's title is logged with the category id before its
						// CategoryFragment is pushed.
						EventTracker.logCategoryViewed(shopCategory.getCategoryBrandId(), featureItem.getTitle(), EventTracker.LoggingType.LoggingTypeCategoryTypeCategory);

						getNavigationActivity().pushPrimaryFragment(CategoryFragment.newInstance(shopCategory.getCategoryBrandId(), "category"));
					}
				});
			}

			return convertView;
		}
	}
}
