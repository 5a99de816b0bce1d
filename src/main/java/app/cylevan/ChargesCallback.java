/*
 * Filters a loaded charge collection down to the charges that belong to the charge history
 * fragment's current shipment, appends them to the fragment's charges list, sorts that list and
 * asks the fragment to refresh. A charge matches on shipping cycle id first. Failing that, it
 * matches on box history id against the shipment, and then on box history id against the loaded
 * box's identifier. Nothing is added while currentShipment is null. A failed request changes
 * nothing.
 */
package app.cylevan;

import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.subscriptions.SubscriptionCharge;
import com.calvitec.calvitec.models.subscriptions.SubscriptionChargeCollection;
import network.ApiError;
import retrofit2.Response;

import java.util.Collections;

public class ChargesCallback extends BBXCallback {
    public final ChargeHistoryFragment fragment;

    public ChargesCallback(ChargeHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Object o, Response response) {
        SubscriptionChargeCollection chargeCollection = (SubscriptionChargeCollection)(o);
        if(chargeCollection != null) {
            // Matches are appended, never replaced, so a second successful response adds to what
            // the list already holds.
            for (SubscriptionCharge charge: chargeCollection.getCharges()) {
                // if currentShipment matches, add
                if (charge != null && fragment.currentShipment != null) {
                    // Every rule needs both ids to be non-null, so a missing id on either side
                    // falls through to the next rule instead of throwing.
                    boolean matches = false;
                    // check that the ids actually exist to match against
                    if (charge.getShippingCycleId() != null &&
                        fragment.currentShipment.getShippingCycleId() != null &&
                        charge.getShippingCycleId().intValue() ==
                        fragment.currentShipment.getShippingCycleId().intValue()) {
                        // Ids are compared through intValue because == on two Integer objects
                        // would compare references.
                        matches = true;
                    } else if (charge.getBoxHistoryId() != null &&
                               fragment.currentShipment != null &&
                               fragment.currentShipment.getBoxHistoryId() != null &&
                               charge.getBoxHistoryId().intValue() ==
                               fragment.currentShipment.getBoxHistoryId().intValue()) {
                        matches = true;
                    } else if (fragment.box != null &&
                               fragment.box.getIdentifier() != null &&
                               charge.getBoxHistoryId() != null &&
                               charge.getBoxHistoryId().intValue() ==
                               fragment.box.getIdentifier().intValue()) {
                        // Example: a charge with box history id 42 matches a loaded box whose
                        // identifier is 42, even when the shipment ids differ.
                        matches = true;
                    }

                    // if it matches, add to the charges list
                    if (matches) {
                        fragment.charges.add(charge);
                    }
                }
            }
            // ChargeCreatedAtComparator puts charges with no creation date first, then orders the
            // rest from oldest to newest.
            Collections.sort(fragment.charges, new ChargeCreatedAtComparator());
            // Refresh runs on every non-null response, even when no charge matched.
            ChargeHistoryFragment.refreshCharges(fragment);
        }
    }

    /**
     * A failed request leaves the charges list and the screen untouched.
     */
    @Override
    public void failure(ApiError apiError) {

    }
}
