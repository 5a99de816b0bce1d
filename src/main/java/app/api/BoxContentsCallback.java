/*
 * Handles the contents response for one box in a multi-box load. It merges the opened and unopened
 * item lists, caches the box and its items in the shared collector, passes them through the
 * collector's filter and counts down the collector's pending total. When the last outstanding box
 * reports in, it hides the progress bar and rebuilds the list on the fragment reached through the
 * collector's selector.
 */
package app.api;

import android.view.View;

import app.cylevan.BoxCollectionFragment;
import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.models.product.BBXProductItem;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class BoxContentsCallback extends ApiCallback<BBXBox> {
    public final BoxProductCollector loader;
    public final int boxId;

    public BoxContentsCallback(BoxProductCollector loader, int boxId) {
        this.loader = loader;
        this.boxId = boxId;
    }

    @Override
    public void success(BBXBox responseObject, Response original) {
        List<BBXProductItem> items = new ArrayList<>();

        if (responseObject != null &&
                responseObject.getContents() != null) {
            ArrayList<BBXProductItem> openedItems = responseObject.getContents().getOpenedItems();

            ArrayList<BBXProductItem> closedItems = responseObject.getContents().getUnopenedItems();

            if (openedItems != null) {
                items.addAll(openedItems);
            }

            if (closedItems != null) {
                items.addAll(closedItems);
            }

            loader.boxesById.put(boxId, responseObject);
        }

        // The items list is stored even when the box or its contents are null, so every fetched
        // boxId gets an entry, possibly empty; boxesById is only filled for a non-null box.
        loader.productsByBox.put(boxId, items);

        onItemsLoaded(items);
    }

    @Override
    public void failure(ApiError error) {
        // A failed fetch still counts as loaded, with an empty list, so pending still comes down
        // by one.
        onItemsLoaded(new ArrayList<BBXProductItem>());
    }

    public void onItemsLoaded(List<BBXProductItem> list) {
        loader.filterProducts(list);

        loader.pending = loader.pending - 1;

        if (loader.pending != 0) {
            return;
        }

        loader.loaded = false;

        BoxCollectionFragment.LoadListener listener = (BoxCollectionFragment.LoadListener) loader.selector;

        BoxCollectionFragment fragment = listener.outer;

        if (fragment.loadingProgressBar != null && fragment.getModeSwitch() != null) {
            fragment.loadingProgressBar.setVisibility(View.GONE);

            fragment.rebuildList();
        }
    }
}
