package api;

import java.util.HashMap;

import app.api.CardinalChallengeHolder;
import checkout.CheckoutFragment;
import checkout.ConfirmListener;
import com.calvitec.calvitec.controllers.EventTracker;
import core.InitService;
import validation.ValidateResponse;

/**
 * Hears the end of the Cardinal init started by CheckoutFragment.startCardinalSetup. A set-up
 * session places the order again as 3-D Secure step 2, carrying the session id; a failed init shows
 * the order error. The callback must be a ConfirmListener.
 */
public class CardinalInitHandler implements InitService {
    public final CardinalChallengeHolder holder;
    public final CardinalChallengeHolder.ResultCallback callback;

    public CardinalInitHandler(CardinalChallengeHolder holder, CardinalChallengeHolder.ResultCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onSetupCompleted(String consumerSessionId) {
        ConfirmListener listener = (ConfirmListener) callback;
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("quote_id", listener.flowId);
        EventTracker.getInstance().analytics.trackEvent("Step2 started", null, dataMap);

        HashMap<String, Object> params = new HashMap<>();
        params.put("three_ds_step", 2);
        params.put("quote_id", listener.flowId);
        params.put("consumer_session_id", consumerSessionId);
        CheckoutFragment.placeOrder(listener.fragment, params);
    }

    @Override
    public void onValidated(ValidateResponse validateResponse, String serverJwt) {
        ConfirmListener listener = (ConfirmListener) callback;
        EventTracker.getInstance().analytics.trackEvent("Cardinal init failed: " + validateResponse.errorDetail, null, null);
        listener.fragment.showPlaceOrderError(null);
    }
}
