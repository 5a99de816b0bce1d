/*
 * Pages through the products of one brand or category and lists them as product cells. A fragment
 * gets its id and type from newInstance, or back from saved state, and onCreate builds the list
 * adapter over feedItems before asking for page 1. Each later page is asked for by onScroll when
 * the last row shows. The enqueued call hands its answer to a ProductsCallback holding this
 * fragment. pageNumber, feedItems and the spinner's visibility are the state that the paging check
 * in onScroll reads. Tapping a row opens that product's page and sets the screen title to its
 * name.
 */
package app.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.apis.ProductApi;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.models.product.v2.ProductV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.shop.ProductFragment;
import retrofit2.Call;

/**
 * Paged products of one brand or one category, by id; type is "brand" or "category". Pages are
 * loaded by ProductsCallback and shown as product cells of the discover feed.
 */
public class CategoryFragment extends FeedItemBinder implements AbsListView.OnScrollListener {
    public static final int DEFAULT_PAGE = 1;
    private static final int ITEMS_PER_PAGE = 12;

    public int categoryId;
    public String type;
    /**
     * Starts at 0, so the first loadProducts call raises it to DEFAULT_PAGE (1); each later call
     * asks for the next page.
     */
    public int pageNumber = 0;
    public ArrayList<BBXFeedItem> feedItems = new ArrayList<>();
    public ArrayAdapter<BBXFeedItem> gridAdapter;
    public View loadingView;

    public static CategoryFragment newInstance(int id, String type) {
        CategoryFragment fragment = new CategoryFragment();
        fragment.categoryId = id;
        fragment.type = type;
        return fragment;
    }

    public final void loadProducts() {
        // Pages are 1-based. The first page uses the activity's full-screen loader, later pages
        // the spinner below the list.
        pageNumber++;
        if (pageNumber == DEFAULT_PAGE) {
            getNavigationActivity().showPrimaryScreen(getStringSafe(R.string.products_loading_subtitle));
        } else if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        ProductApi productApi = ApiFactory.createProductApi();
        // Comparing from the literal keeps a null type from throwing; any type other than "brand",
        // null included, uses the category endpoint.
        Call<List<ProductV2>> call = "brand".equals(type)
                ? productApi.getBrandProductsV2(categoryId, pageNumber, ITEMS_PER_PAGE)
                : productApi.getProductsV2(categoryId, pageNumber, ITEMS_PER_PAGE, "json", new HashMap<String, String>());
        call.enqueue(new ProductsCallback(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets plain fields, not arguments, so without this a recreated fragment would
        // load with id 0 and a null type.
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getInt("categoryfragment.id");
            type = savedInstanceState.getString("categoryfragment.type");
        }
        // The resource id 0 is never inflated by the base adapter, because getView inflates the
        // product cell itself and reuses convertView when given one.
        gridAdapter = new ArrayAdapter<BBXFeedItem>(getActivity(), 0, feedItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.list_item_feed_product, null);
                }
                bindFeedItem(view, getItem(position));
                return view;
            }
        };
        // Runs before any view exists, so page 1 always goes through the full-screen loader.
        loadProducts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        loadingView = rootView.findViewById(R.id.spinner_loading_view);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(gridAdapter);
        getListView().setOnScrollListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("categoryfragment.id", categoryId);
        outState.putString("categoryfragment.type", type);
    }

    @Override
    public void onListItemClick(ListView l, View view, int position, long id) {
        BBXFeedItem item = gridAdapter.getItem(position);
        getNavigationActivity().pushPrimaryFragment(ProductFragment.newInstanceById(item.getIdentifier(), false));
        getNavigationActivity().setScreenTitle(item.getName());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page is asked for when the last row shows, only while the pages so far came
        // back full and none is loading.
        boolean loading = loadingView != null && loadingView.getVisibility() == View.VISIBLE;
        // With 12 items per page, more pages load only while every page came back full. For
        // example, after page 2 pageNumber is 2 and the list needs at least 24 items. If page 2
        // held 7, the size is 19 and paging stops. A total of 0 never triggers a load.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading
                && feedItems.size() >= pageNumber * ITEMS_PER_PAGE) {
            loadProducts();
        }
    }
}
