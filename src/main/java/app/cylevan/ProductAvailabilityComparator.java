/*
 * Orders add-on products so eligible ones come first. Among products with the same eligibility,
 * those whose add-on availability is AVAILABLE come first, and all other pairs compare equal.
 */
package app.cylevan;

import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.models.product.Product;

import java.util.Comparator;

public class ProductAvailabilityComparator implements Comparator {

    public ProductAvailabilityComparator(AddOnsFragment addOnsFragment) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        Product product1 = (Product) o1;
        Product product2 = (Product) o2;

        // Example: an eligible but unavailable product compared with an ineligible, available one
        // returns -1, because eligibility is checked before availability.
        if (BoxFactorController.isAddOnEligible(product1) && !BoxFactorController.isAddOnEligible(product2)) {
            return -1;
        }

        if (!BoxFactorController.isAddOnEligible(product1) && BoxFactorController.isAddOnEligible(product2)) {
            return 1;
        }

        if (product1.getAddOnsAvailability() == Product.Availability.AVAILABLE && product2.getAddOnsAvailability() != Product.Availability.AVAILABLE) {
            return -1;
        }

        if (product1.getAddOnsAvailability() != Product.Availability.AVAILABLE && product2.getAddOnsAvailability() == Product.Availability.AVAILABLE) {
            return 1;
        }

        return 0;
    }

}
