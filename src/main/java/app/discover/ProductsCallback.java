/*
 * Handles product page responses for a CategoryFragment and reads and writes its pageNumber,
 * loadingView, feedItems and gridAdapter directly. On success it hides either the first-page
 * loading screen or the spinner, converts each ProductV2 to a feed item and appends those whose
 * identifier is not yet listed. It then refreshes the adapter. On failure it shows an error modal,
 * hides the loading state and decrements the fragment's pageNumber.
 */
package app.discover;

import android.view.View;

import com.calvitec.calvitec.R;
import app.helpers.ChallengeLauncher;
import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.models.product.v2.ProductV2;

import java.util.ArrayList;
import java.util.List;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class ProductsCallback extends ApiCallback<List<ProductV2>> {
            public final CategoryFragment fragment;

            public ProductsCallback(CategoryFragment categoryFragment) {
                this.fragment = categoryFragment;
            }

            @Override
            public void failure(ApiError error) {
                CategoryFragment fragment = this.fragment;
                int defaultPage = CategoryFragment.DEFAULT_PAGE;
                if (fragment.getHostActivity() != null) {
                    ChallengeLauncher.showErrorModalResources(fragment.getMainActivity(), R.string.general_error_title, R.string.load_error_body, null);
                    // pageNumber is read when the response arrives, so it reflects the page
                    // requested most recently.
                    if (fragment.pageNumber == 1)
                        fragment.getNavigationActivity().finishOrDefer();
                    else
                        fragment.loadingView.setVisibility(View.GONE);

                }
                // The failed page is asked for again by the next scroll.
                fragment.pageNumber--;
            }

            @Override
            public void success(List<ProductV2> productV2List, Response<List<ProductV2>> response) {
                if (fragment.getHostActivity() != null) {
                    // Page 1 ends the full-screen loading screen; later pages hide the spinner.
                    if (fragment.pageNumber == 1) {
                        if (fragment.getHostActivity() != null)
                            fragment.getNavigationActivity().finishOrDefer();

                    } else {
                        fragment.loadingView.setVisibility(View.GONE);
                    }

                    //Translate the result from ProductV2 to BBXFeedItem
                    ArrayList<BBXFeedItem> newItems = new ArrayList<BBXFeedItem>();
                    // Every product is converted first, including any that will turn out to be
                    // duplicates.
                    for (ProductV2 product : productV2List) {
                        newItems.add(product.generateFeedItem());
                    }

                    //Append the new products
                    CategoryFragment target = this.fragment;
                    boolean missing = true;
                    for (BBXFeedItem product : newItems) {
                        missing = true;
                        //Check if it's in the list of FeedItems
                        for (int i = 0; i < target.feedItems.size() && missing; i++) {
                            // Every entry of feedItems is dereferenced here, so the list must hold
                            // no null placeholders. The scan stops at the first matching
                            // identifier.
                            if (target.feedItems.get(i).getIdentifier().equals(product.getIdentifier()))
                                missing = false;
                        }

                        //Add
                        if (missing)
                            target.feedItems.add(product);

                    }

                    // The adapter is notified even when no new item was added.
                    fragment.gridAdapter.notifyDataSetChanged();
                    // The first page sets the screen title to a fixed name.
                    if (fragment.pageNumber == 1)
                        fragment.getNavigationActivity().setScreenTitle("Exampleshop");
                }
            }
        }
