/*
 * Acts on a 3-D Secure validation result. The success branch records two analytics events and
 * places the order with the challenge reference, while the error and timeout branches report
 * failure to the callback. Every handled branch casts that callback to ThreeDsV2Listener.
 */
package app.api;

import android.content.Context;

import challenge.ChallengeReceiver;
import checkout.CheckoutFragment;
import checkout.ThreeDsV2Listener;
import com.calvitec.calvitec.controllers.EventTracker;
import validation.ValidateResponse;

import java.util.HashMap;
import java.util.Objects;

public class CardinalChallengeHandler implements ChallengeReceiver {
    public final CardinalChallengeHolder.ValidationCallback callback;

    public CardinalChallengeHandler(CardinalChallengeHolder holder,
                                    CardinalChallengeHolder.ValidationCallback callback){
        this.callback = callback;
    }

    @Override
    public void handleCardinalResponse(Context context, final ValidateResponse validateResponse, String serverJWT) {
        System.out.println("Cardinal :: okhttppp initCardinalChallenge() validateResponse.getActionCode():"+validateResponse.actionCode);

        // Branches on the enum's ordinal, so the declaration order of its constants decides the
        // outcome: 1 places the order, 0 and 2 to 4 report ERROR, 5 reports TIMEOUT, and any other
        // ordinal does nothing.
        switch (validateResponse.actionCode.ordinal()) {
            case 1:
                final String transactionId = validateResponse.transaction.id;
                final ThreeDsV2Listener tds2Listener = (ThreeDsV2Listener) this.callback;
                Objects.requireNonNull(tds2Listener);

                /* add tracking events */
                HashMap<String, Object> dataMap = new HashMap<>();
                dataMap.put("transaction_id", transactionId);
                EventTracker.getInstance().analytics.trackEvent("3ds v2 flow success", null, dataMap);

                // A new map keeps the second event from inheriting the first event's
                // transaction_id key.
                dataMap = new HashMap<>();
                dataMap.put("challenge_reference", transactionId);
                dataMap.put("quote_id", tds2Listener.flowTag);
                EventTracker.getInstance().analytics.trackEvent("Step3 started", null, dataMap);

                // placeOrder gets the transaction id as challenge_reference, step 3, and the
                // listener's flowTag as quote_id.
                HashMap<String,Object> params = new HashMap<>();
                params.put("challenge_reference", transactionId);
                params.put("three_ds_step", 3);
                params.put("quote_id", tds2Listener.flowTag);
                CheckoutFragment.placeOrder(tds2Listener.fragment, params);

                break;

            case 0:
            case 2:
            case 3:
            case 4:
                ((ThreeDsV2Listener) this.callback).onFailure("ERROR" + validateResponse.errorDetail);
                break;

            case 5:
                ((ThreeDsV2Listener) this.callback).onFailure("TIMEOUT" + validateResponse.errorDetail);
                break;

            default:
                break;
        }
    }
}
