/*
 * Handles one reply among possibly several remove-from-box requests for a product's choices. The
 * owner's shared pendingChoiceCount counts down with each reply, and only the reply that brings it
 * to zero touches the remove button and the card. On success, that final reply shows "REMOVED" for
 * one second and then resets the card to its unchecked state.
 */
package app.shop;

import android.os.Handler;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;
import com.calvitec.calvitec.views.BBXButton;
import com.calvitec.calvitec.views.products.ShipWithBoxInfoCardView;

import app.helpers.ChallengeLauncher;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class RemoveFromBoxCallback extends ApiCallback<Object> {
  public final ProductFragment owner;
  public final BoxFactorOptionChoice choice;

  public RemoveFromBoxCallback(ProductFragment owner, BoxFactorOptionChoice choice) {
    this.owner = owner;
    this.choice = choice;
  }

  @Override
  public void failure(ApiError error) {
    // Example: with a count of 2, the first reply leaves 1 and changes nothing visible, and the
    // second reaches 0 and finishes. The outcome of that last reply alone decides whether the
    // error modal or the success path runs.
    owner.pendingChoiceCount -= 1;
    if (owner.pendingChoiceCount == 0) {
      BBXButton rb = owner.shipWithBoxCard.removeButton;
      if (rb != null) {
        rb.stopLoading();
      }
      ChallengeLauncher.showErrorModalResources(owner.getMainActivity(),
          R.string.general_error_title,
          R.string.unexpected_error_capitalized,
          null);
    }
  }

  @Override
  public void success(Object o, Response response) {
    owner.pendingChoiceCount -= 1;

    try {
      // The product id and quantity come from the removed choice, but the price comes from the
      // product shown.
      EventTracker.logAddOnRemoved(owner.getActivity(),
          BoxFactorController.currentFactorId(),
          choice.getProductId(),
          choice.getQuantity(),
          owner.product.getPrice().getAmount(),
          "pdp");
    } catch (Exception e) {
      //todo: not sure what to do here
    }

    if (owner.pendingChoiceCount == 0) {
      final BBXButton rb = owner.shipWithBoxCard.removeButton;
      if (rb != null) {
        rb.stopLoading();
      }
      // Resets the quantity picker to 1 once every removal has completed.
      owner.quantity = 1;
      owner.updateQuantityDisplay();
      owner.shipWithBoxCard.getRemoveButton().setText("REMOVED");

      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          owner.shipWithBoxCard.getRemoveButton().setText("REMOVE");
          owner.shipWithBoxCard.getChoices();
          owner.shipWithBoxCard.reset();
          owner.updateAddToCartPrice();
          ShipWithBoxInfoCardView cardView = owner.shipWithBoxCard;
          if (cardView != null) {
            cardView.getChoices();
            cardView.reset();
            owner.shipWithBoxCard.setRemoved(true);
          }
        }
      }, 1000);

      // Runs right away, about a second before the delayed block refreshes the card.
      owner.updateShipWithBoxCard();
    }
  }
}
