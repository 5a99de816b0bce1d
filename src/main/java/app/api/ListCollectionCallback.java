/*
 * Stores a successful list-collection response on the owning collector; failures are ignored, so
 * its lists field keeps its previous value.
 */
package app.api;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.models.lists.BBXListCollection;

import retrofit2.Response;

public class ListCollectionCallback extends ApiCallback {

    public final BoxProductCollector owner;

    public ListCollectionCallback(BoxProductCollector owner) {
        this.owner = owner;
    }

    @Override
    public void success(Object data, Response response) {
        // Any other data type throws ClassCastException here.
        BBXListCollection collection = (BBXListCollection) data;
        owner.lists = collection;
    }

    @Override
    public void failure(ApiError apiError) {

    }
}
