/*
 * Validation callback for the version 2 challenge, holding the checkout fragment and a flow tag.
 * onFailure logs the given reason and shows the fragment's generic place-order error by passing
 * null.
 */
package checkout;

import network.ApiError;

import app.api.CardinalChallengeHolder;
import com.calvitec.calvitec.controllers.EventTracker;

public class ThreeDsV2Listener implements CardinalChallengeHolder.ValidationCallback {
    public final CheckoutFragment fragment;
    public final String flowTag;

    public ThreeDsV2Listener(CheckoutFragment fragment2, String flowTag2) {
        fragment = fragment2;
        flowTag = flowTag2;
    }

    public void onFailure(String reason) {
        EventTracker.getInstance().logger.log("3ds v2 flow failed, error:" + reason, null, null);
        fragment.showPlaceOrderError(null);
    }
}
