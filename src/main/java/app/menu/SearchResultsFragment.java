package app.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.algolia.search.saas.AlgoliaException;
import com.algolia.search.saas.CompletionHandler;
import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.product.v2.ProductV2;
import com.calvitec.calvitec.views.MainContainer;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.discover.FeedItemBinder;
import app.search.FallbackSearchClient;
import app.search.SearchQuery;
import app.shop.ProductFragment;
import search.SearchTermListener;

/**
 * The search results shown in the menu drawer while searching. Each term that
 * NavigationActivity.applySearchTerm hands on is queried through the search client; the product
 * hits are listed as feed product cells, and a tap opens the product page.
 */
public class SearchResultsFragment extends FeedItemBinder implements SearchTermListener {
	public static final String APPLICATION_ID = "calvitec";
	public static final String SEARCH_API_KEY = "search-only";
	public static final String INDEX_NAME = "products";

	/**
	 * Made with the fragment, so a term handed on before onCreate is still asked.
	 */
	public FallbackSearchClient searchClient = new FallbackSearchClient(APPLICATION_ID, SEARCH_API_KEY);
	public ArrayList<BBXFeedItem> results = new ArrayList<>();
	public ResultsAdapter adapter;
	public TextView resultsCountText;
	/**
	 * Only the answer to the last term asked is shown; answers to earlier terms are dropped.
	 */
	public String lastTerm = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ResultsAdapter(results);
		setListAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search_results, container, false);
		resultsCountText = (TextView) rootView.findViewById(R.id.results_count_text);
		updateCount();
		return rootView;
	}

	@Override
	public void onSearchTerm(final String searchTerm) {
		lastTerm = searchTerm == null ? "" : searchTerm.trim();
		// An empty term clears the list without a query.
		if (lastTerm.length() == 0) {
			showResults(new ArrayList<BBXFeedItem>());
			return;
		}
		final String term = lastTerm;
		searchClient.initIndex(INDEX_NAME).searchAsync(new SearchQuery(term), new CompletionHandler() {
			@Override
			public void requestCompleted(JSONObject content, AlgoliaException error) {
				if (!term.equals(lastTerm)) {
					return;
				}
				if (error != null || content == null) {
					showResults(new ArrayList<BBXFeedItem>());
					if (getActivity() != null) {
						showError(R.string.general_error_title, R.string.load_error_body);
					}
					return;
				}
				ArrayList<BBXFeedItem> items = new ArrayList<>();
				JSONArray hits = content.optJSONArray("hits");
				Gson gson = new Gson();
				for (int i = 0; hits != null && i < hits.length(); i++) {
					JSONObject hit = hits.optJSONObject(i);
					if (hit == null) {
						continue;
					}
					// Each hit is a product as the product API returns it, shown as a feed product
					// cell. Hits without an id can't be opened and are skipped.
					ProductV2 productV2 = gson.fromJson(hit.toString(), ProductV2.class);
					if (productV2 != null) {
						BBXFeedItem item = new Product(productV2, productV2.getOptions()).generateFeedItem();
						if (item.getIdentifier() != null) {
							items.add(item);
						}
					}
				}
				showResults(items);
			}
		});
	}

	public void showResults(ArrayList<BBXFeedItem> items) {
		results.clear();
		results.addAll(items);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		updateCount();
	}

	public void updateCount() {
		if (resultsCountText != null) {
			resultsCountText.setText(String.format(getStringSafe(R.string.num_results), String.valueOf(results.size())));
			resultsCountText.setVisibility(lastTerm.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		BBXFeedItem item = (BBXFeedItem) l.getItemAtPosition(position);
		if (item != null && getNavigationActivity() != null) {
			// the product shows under the menu drawer, which closes (back opens it again on the results)
			if (getNavigationActivity().getDisplayState() == MainContainer.DrawerState.MENU_OPEN) {
				getNavigationActivity().mainContainer.toggleMenuDrawer();
			}
			getNavigationActivity().pushPrimaryFragment(ProductFragment.newInstanceById(item.getIdentifier(), false));
			getNavigationActivity().setScreenTitle(item.getName());
		}
	}

	public class ResultsAdapter extends ArrayAdapter<BBXFeedItem> {
		public ResultsAdapter(ArrayList<BBXFeedItem> items) {
			super(getActivity(), 0, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_feed_product, null);
			}
			BBXFeedItem item = getItem(position);
			bindFeedItem(convertView, item);
			return convertView;
		}
	}
}
