/*
 * Pairs a checkout fragment with an integer flow id as a result callback for the challenge holder.
 */
package checkout;

import app.api.CardinalChallengeHolder;

public class ConfirmListener implements CardinalChallengeHolder.ResultCallback {
    public final CheckoutFragment fragment;
    public final int flowId;

    public ConfirmListener(CheckoutFragment fragment2, int flowId2) {
        fragment = fragment2;
        flowId = flowId2;
    }
}
