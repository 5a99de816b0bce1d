/*
 * When a box fetch succeeds, replaces the holder's sampleIds with the product ids of every visible
 * box, in the order the response lists them. A null response leaves sampleIds untouched, and
 * failures are ignored.
 */
package app.api;

import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.models.wrappers.BBXBoxCollection;
import network.ApiCallback;
import network.ApiError;

import java.util.ArrayList;

public class BoxProductsCallback extends ApiCallback {
    public final FeedbackStatusHolder target;

    public BoxProductsCallback(FeedbackStatusHolder target) {
        super();

        this.target = target;
    }

    @Override
    public void failure(ApiError error) {
        // empty
    }

    @Override
    public void success(Object response, retrofit2.Response ignore) {
        BBXBoxCollection c = (BBXBoxCollection) response;

        if (c != null) {
            // A fresh list replaces the old one instead of being appended to, so ids from an
            // earlier fetch do not linger.
            this.target.sampleIds = new ArrayList<>();
            for (BBXBox b : c.getBoxes()) {
                if (b.getIsVisible()) {
                    this.target.sampleIds.addAll(b.getProductIds());
                }
            }
        }
    }
}
