/*
 * Handles the result of an add-to-cart request started from an AddProductDialog, reading the
 * product id, product and quantity from that dialog. Success logs the add and closes both the
 * loading and add-to-cart modals. Failure shows an error modal and closes only the loading modal,
 * so the dialog stays open.
 */
package app.modal;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.cart.BBXCart;
import app.helpers.ChallengeLauncher;

public class AddToCartCallback extends ApiCallback {
  public final AddProductDialog fragment;

  public AddToCartCallback(AddProductDialog fragment) {
    this.fragment = fragment;
  }

  @Override
  public void success(Object value, retrofit2.Response response) {
    BBXCart cart = (BBXCart) value;
    boolean isInBox = false;
    EventTracker.logProductAddedToCart(fragment.getActivity(), fragment.productId, fragment.product.getTitle(), fragment.quantity, isInBox);
    // The modal steps run only while the dialog is still attached to an activity.
    if (fragment.getActivity() != null) {
      fragment.getNavigationActivity().hideModal("modal.full.screen.loading");
      fragment.getNavigationActivity().hideModal("modal.add.to.cart");
    }
  }

  @Override
  public void failure(ApiError error) {
    if (fragment.getActivity() != null) {
      ChallengeLauncher.showErrorModalResources(fragment.getMainActivity(), R.string.product_add_error_title, R.string.product_add_error_body, null);
      fragment.getNavigationActivity().hideModal("modal.full.screen.loading");
    }
  }
}
