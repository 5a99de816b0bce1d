package app.cylevan;

import com.calvitec.calvitec.models.subscriptions.SubscriptionCharge;

import java.util.Comparator;

// class to compare created at for sorting subscription charges
public class ChargeCreatedAtComparator implements Comparator<SubscriptionCharge> {
    /**
     * A null creation date sorts first. When both dates are null, the two charges compare as
     * equal.
     */
    @Override
    public int compare(SubscriptionCharge charge, SubscriptionCharge comparison) {
        if (charge.getCreatedAt() == null) {
            return comparison.getCreatedAt() == null ? 0 : -1;
        } else if (comparison.getCreatedAt() == null){
            return 1;
        }
        return charge.getCreatedAt().compareTo(comparison.getCreatedAt());
    }
};
