package app.cylevan;

import com.calvitec.calvitec.models.boxes.BBXBox;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

// stores the loaded box on the charge history fragment and finishes its loading
public class BoxLoadCallback extends ApiCallback {
    public final ChargeHistoryFragment fragment;
    public BoxLoadCallback(ChargeHistoryFragment fragment) {
        this.fragment = fragment;
    };

    @Override
    public void success(Object o, Response response) {
        BBXBox box = (BBXBox)o;
        // A null box keeps any previously stored box.
        if (box != null) {
            fragment.box = box;
        }
        // mark as loaded
        fragment.loaded = true;
        fragment.finishLoading();

    }

    @Override
    public void failure(ApiError error) {
        // Failure also marks loading done, so finishLoading runs on both outcomes.
        fragment.loaded = true;
        fragment.finishLoading();
    }
}
