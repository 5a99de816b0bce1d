/*
 * Runs the add-to-box confirmation after AddToBoxCallback's delay. It stops the button's loading
 * state, resets the quantity to 1, and shows the shipping label with a checkmark. One second later
 * it hides the checkmark, refreshes the price and the card, marks the card checked and opens the
 * cart flyout.
 */
package app.shop;

import android.os.Handler;
import android.view.View;

import com.calvitec.calvitec.views.boxes.BoxCartFlyoutView;
import com.calvitec.calvitec.views.products.ShipWithBoxInfoCardView;

public class ShipWithNextBoxRunnable implements Runnable {
    public final AddToBoxCallback outer;

    public ShipWithNextBoxRunnable(AddToBoxCallback outer) {

        this.outer = outer;
    }

    @Override
    public void run() {
        outer.owner.addToBoxButton.stopLoading();
        outer.owner.quantity = 1;
        outer.owner.updateQuantityDisplay();
        outer.owner.addToBoxButton.setText("SHIPPING WITH YOUR NEXT BOX");
        outer.owner.addToBoxCheckmark.setVisibility(View.VISIBLE);

        /* hide the checkmark after a second, then show the flyout */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                outer.owner.addToBoxCheckmark.setVisibility(View.GONE);
                // The price and card are refreshed only after the one-second checkmark display.
                outer.owner.updateAddToCartPrice();
                ShipWithBoxInfoCardView bv = outer.owner.shipWithBoxCard;
                if (bv != null) {
                    bv.getChoices();
                    bv.reset();
                    outer.owner.shipWithBoxCard.setChecked(true);
                    // The flyout opens only when the card exists and the fragment still has its
                    // navigation activity.
                    if (outer.owner.getNavigationActivity() != null) {
                        outer.owner.getNavigationActivity().showBoxCartFlyout(BoxCartFlyoutView.FlyoutType.ADD);
                    }
                }
            }
        }, 1000);

        // Runs immediately, before the delayed block above.
        outer.owner.updateShipWithBoxCard();
    }
}
