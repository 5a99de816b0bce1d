/*
 * Shows the user's lists with a count header and a button that opens the create-list dialog. The
 * fragment owns one ArrayList that its adapter wraps. It fills that list from ListState.loadLists
 * on creation and again from the shared ListState.lists on every resume, then updates the count
 * text and the rows. Tapping a row, or returning with exactly one extra list, pushes a
 * ListProductsFragment for that list and sets the action bar title. Rows without a list image
 * fetch the first product in the background and load the image only if the recycled row still
 * shows the same list.
 */
package app.shop;

import network.ApiError;

import network.ApiCallback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.lists.BBXList;
import com.calvitec.calvitec.models.lists.BBXListCollection;
import com.calvitec.calvitec.models.product.Product;
import com.facebook.drawee.view.SimpleDraweeView;

import app.ui.BaseActivity;
import app.helpers.ChallengeLauncher;
import app.modal.CreateListDialog;
import retrofit2.Response;
import app.api.ListState;
import animation.ThemeColors;

import java.util.ArrayList;

public class ListsFragment extends BaseActivity {
	public TextView listCountView;
	public ArrayList<BBXList> lists;
	public ListsAdapter listAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter wraps this same ArrayList instance, so later clear/addAll calls followed by
		// notifyDataSetChanged refresh the rows; assigning a new list to the field would leave the
		// adapter showing the old one.
		lists = new ArrayList<>();
		listAdapter = new ListsAdapter(lists);
		setListAdapter(listAdapter);

		// Loads asynchronously; a failure only shows an error modal and leaves the list empty.
		ListState.loadLists(new ApiCallback() {
			@Override
			public void failure(ApiError error) {
				ChallengeLauncher.showErrorModalResources(
						getMainActivity(), R.string.general_error_title,
						R.string.load_error_body, null);

			}

			@Override
			public void success(Object o, Response response) {
				BBXListCollection listsCollection = (BBXListCollection) o;
				lists.clear();
				lists.addAll(listsCollection.getLists());
				// The response can arrive before onCreateView has found the count view, so the
				// text is set only when it exists; onCreateView sets it from the list contents
				// otherwise.
				if (listCountView != null) {
					// Exactly one list uses the singular string; any other size, zero included,
					// uses the plural one, so 1 gives number_list and 0 or 3 give number_lists.
					if (lists.size() == 1) {
						listCountView.setText(String.format(getStringSafe(R.string.number_list), lists.size()));
					} else {
						listCountView.setText(String.format(getStringSafe(R.string.number_lists), lists.size()));
					}
				}

				listAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.fragment_lists, parent, false);
		Button button = (Button)view.findViewById(R.id.create_new_list_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNavigationActivity().showFragment(new CreateListDialog(), "modal.list.create");
			}
		});
		listCountView = (TextView)view.findViewById(R.id.list_count_text_view);
		// If the load has not finished yet the list is empty here, so the plural string is
		// formatted with 0.
		if (lists.size() == 1) {
			listCountView.setText(String.format(getStringSafe(R.string.number_list), lists.size()));
		} else {
			listCountView.setText(String.format(getStringSafe(R.string.number_lists), lists.size()));
		}
		View headerSection = view.findViewById(R.id.top_header_section);
		headerSection.setBackgroundColor(ThemeColors.getAccentColor());

		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		final ListsAdapter adapter = (ListsAdapter)getListAdapter();
		final BBXList list = adapter.getItem(position);
		EventTracker.logUserListViewed(list);

		NavigationActivity nav = getNavigationActivity();
		ListProductsFragment listProducts = new ListProductsFragment();
		listProducts.list = list;
		// An IllegalArgumentException from loading the products is swallowed, so the product
		// fragment is pushed either way.
		try {
			list.loadAllProducts();
		} catch (IllegalArgumentException e) {
		}

		nav.pushPrimaryFragment(listProducts);
		getNavigationActivity().setActionBarTitle(list.getTitle());
	}

	@Override
	public void onResume() {
		super.onResume();
			getNavigationActivity().refreshNotificationDot();
		if (lists == null) {
			return;
		}
		// Snapshot of the contents before the refresh, used below to spot a single newly added
		// list.
		ArrayList<BBXList> oldLists = (ArrayList<BBXList>)lists.clone();

		BBXListCollection collection = ListState.lists;
		// When the shared collection is null a newly constructed one stands in; if its getLists()
		// is null the method returns and keeps the current rows and count.
		if ((collection == null ? new BBXListCollection() : collection).getLists() == null) {
			return;
		}
		lists.clear();
		BBXListCollection currentCollection = ListState.lists;
		lists.addAll((currentCollection == null ? new BBXListCollection() : currentCollection).getLists());
		if (listCountView != null) {
			if (lists.size() == 1) {
				listCountView.setText(String.format(getStringSafe(R.string.number_list), lists.size()));
			} else {
				listCountView.setText(String.format(getStringSafe(R.string.number_lists), lists.size()));
			}
		}
		// Any exception while finding or opening the new list is caught and ignored, so resume
		// itself never fails here.
		try {
			// If exactly one list was added since the previous list contents
			if (lists.size() == oldLists.size() + 1) {
				// Find which list we need to navigate to
				BBXList newListToViewItems = null;
				// Each current list is compared by id with every old list; a list whose id matches
				// none is taken, and when several match none the last one wins. With old ids {1,2}
				// and new ids {1,2,3}, list 3 is opened; with old {1,2} and new {3,4,5}, list 5
				// is.
				for (BBXList list : lists) {
					boolean isNewList = false;
					for (BBXList list2 : oldLists) {
						// The flag becomes true when the id matches an old list, so a list that
						// leaves it false is absent from the snapshot.
						if (list.getListId().equals(list2.getListId())) {
							isNewList = true;
						}
					}
					if (!isNewList) {
						newListToViewItems = list;
					}
				}
				// Same navigation as a row tap: log the view, load the products, push the fragment
				// and set the title.
				if (newListToViewItems != null) {
					// And go to it
					EventTracker.logUserListViewed(newListToViewItems);

					NavigationActivity nav = getNavigationActivity();
					ListProductsFragment listProducts = new ListProductsFragment();
					listProducts.list = newListToViewItems;
					try {
						newListToViewItems.loadAllProducts();
					} catch (IllegalArgumentException e) {
					}

					nav.pushPrimaryFragment(listProducts);
					getNavigationActivity().setActionBarTitle(newListToViewItems.getTitle());
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * List adapter
	 */
	public class ListsAdapter extends ArrayAdapter<BBXList> {
		/**
		 * Resource id 0 is passed because getView inflates its own row layout and never uses the
		 * adapter's default one.
		 */
		public ListsAdapter(ArrayList<BBXList> items) {
			super(getActivity(), 0, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as given, so every field below must be set again for the
			// new item.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_list_display, null);
			}
			BBXList item = getItem(position);
			if (item != null) {
				TextView title = (TextView)convertView.findViewById(R.id.title_text_view);
				title.setText(item.getTitle());
				TextView productCount = (TextView)convertView.findViewById(R.id.item_count_text_view);
				// One item uses the singular product string and any other count, zero included,
				// uses the plural.
				if (item.getItems().size() == 1) {
					productCount.setText(String.format(getStringSafe(R.string.number_product_capitalized), item.getItems().size()));
				} else {
					productCount.setText(String.format(getStringSafe(R.string.number_products_capitalized), item.getItems().size()));
				}
				productCount.setTextColor(ThemeColors.getAccentColor());

				SimpleDraweeView image = (SimpleDraweeView)convertView.findViewById(R.id.image_view);

				@SuppressWarnings("ConstantConditions")
				int gone = (position == 0 ? View.GONE : 0);
				convertView.findViewById(R.id.divider_block).setVisibility(gone);
				BBXImage listImg = item.getImage();
				// Without a list image the row shows the placeholder and asks the list for its
				// first product; the image is applied when that call succeeds and a failure leaves
				// the placeholder.
				if (listImg == null) {
					image.getHierarchy().setPlaceholderImage(R.drawable.product_placeholder);
					final View finalConvertView = convertView;
					item.loadFirstProduct(new ApiCallback() {
						@Override
						public void failure(ApiError error) {
						}

						@Override
						public void success(Object o, Response response) {
							Product product = (Product)o;
							// If we got the correct view (as view recycling may make this incorrect)
							TextView titleTextView = (TextView)finalConvertView.findViewById(R.id.title_text_view);
							// The row may have been recycled for another list while the request
							// ran, so the image is loaded only if its title still equals this
							// list's title; two lists with the same title pass the check.
							if (titleTextView != null &&
									titleTextView.getText().equals(item.getTitle())) {
								// The image is read from the list again rather than from the
								// returned product.
								BBXImage listImg = item.getImage();
								SimpleDraweeView image = (SimpleDraweeView)finalConvertView.findViewById(R.id.image_view);
								ImageUtils.loadImage(listImg, image, R.drawable.product_placeholder);
							}
						}
					});
				} else {
					ImageUtils.loadImage(listImg, image, R.drawable.product_placeholder);
				}
			}
			return convertView;
		}
	}
}
