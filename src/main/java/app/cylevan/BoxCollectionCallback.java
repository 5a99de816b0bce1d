/*
 * Receives the box-list response for BoxCollectionFragment, marks boxesReady on both success and
 * failure, and then asks the fragment to populate and to dismiss its loading screen.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.models.wrappers.BBXBoxCollection;

import java.util.ArrayList;

import retrofit2.Response;

public class BoxCollectionCallback extends ApiCallback<BBXBoxCollection> {

    public final BoxCollectionFragment fragment;

    public BoxCollectionCallback(BoxCollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(BBXBoxCollection boxCollection, Response response) {
        fragment.boxesReady = true;
        // A null body stores an empty list. On failure, boxes is left as it was.
        fragment.boxes = boxCollection != null ? boxCollection.getBoxes() : new ArrayList<>();
        BoxCollectionFragment.populateIfReady(fragment);
        BoxCollectionFragment.dismissLoading(fragment);
    }

    @Override
    public void failure(ApiError apiError) {
        fragment.boxesReady = true;
        BoxCollectionFragment.populateIfReady(fragment);
        BoxCollectionFragment.dismissLoading(fragment);
    }
}
