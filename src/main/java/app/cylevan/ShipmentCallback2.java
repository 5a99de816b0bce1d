/*
 * Marks BoxCollectionFragment's review status ready on success and on failure alike, ignoring the
 * response body. It then asks the fragment to populate and dismiss its loading screen, so an error
 * does not leave reviewStatusReady false.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import retrofit2.Response;

public class ShipmentCallback2 extends ApiCallback<Object> {

    public final BoxCollectionFragment fragment;

    public ShipmentCallback2(BoxCollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Object o, Response response) {
        fragment.reviewStatusReady = true;
        BoxCollectionFragment.populateIfReady(fragment);
        BoxCollectionFragment.dismissLoading(fragment);
    }

    @Override
    public void failure(ApiError apiError) {
        fragment.reviewStatusReady = true;
        BoxCollectionFragment.populateIfReady(fragment);
        BoxCollectionFragment.dismissLoading(fragment);
    }
}
