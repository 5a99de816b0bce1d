package app.api;

import callbacks.ApiCallback;
import callbacks.ApiError;
import com.calvitec.calvitec.models.lists.BBXListCollection;

import retrofit2.o_2;

/**
 * Stores the fetched list collection on owner. A failure leaves owner.lists unchanged.
 */
public class ListCollectionCallback extends ApiCallback {

    public final BoxProductCollector owner;

    public ListCollectionCallback(BoxProductCollector owner) {
        this.owner = owner;
    }

    @Override
    public void success(Object data, o_2 response) {
        // Throws ClassCastException unless data is a BBXListCollection.
        BBXListCollection collection = (BBXListCollection) data;
        owner.lists = collection;
    }

    @Override
    public void failure(ApiError apiError) {

    }
}
