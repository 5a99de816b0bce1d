/*
 * Shows a confirmation modal for removing one add-on product from the current box, with a banner
 * tinted in the box type's accent color. On confirm it shows a loading screen and looks up the
 * product and its option in the product cache. It then asks the box controller to remove the
 * add-on. On success it logs a negative-quantity removal event, closes the loading and
 * confirmation modals and updates a hosting box cart fragment. The caller sets productId, boxId
 * and, optionally, parentFragment and source before the view is created; only source is written to
 * saved state.
 */
package app.modal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.general.Tuple;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.product.ProductOption;

import animation.AnimationHelper;
import animation.ThemeColors;
import app.api.ProductCache;
import app.helpers.ChallengeLauncher;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;
import app.ui.ActionFragment;

public class RemoveAddOnFragment extends ActionFragment {
  public View dialogView;
  public View alphaView;
  public Integer productId;
  public Integer boxId;
  public Fragment parentFragment;
  public String source;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.modal_fragment_box_customization_remove_confirmation, container, false);

    // Restores the event source saved by onSaveInstanceState under the same key; a missing key
    // keeps whatever the caller assigned.
    if (savedInstanceState != null) {
      String parcelableSource = savedInstanceState.getString("ConfirmAddOnRemoval.source");
      if (parcelableSource != null) {
        source = parcelableSource;
      }
    }

    if (this.productId == null) {
      getNavigationActivity().onBackPressed();
    }

    View cancelButton = view.findViewById(R.id.cancel_button);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Dismiss
        getNavigationActivity().hideModal("modal.addon.remove");
      }
    });

    View bannerView = view.findViewById(R.id.header_banner_view);
    int color = ThemeColors.getAccentColorFor(BoxFactorController.getBoxType());
    bannerView.setBackgroundColor(color);

    View removeButton = view.findViewById(R.id.remove_button);
    removeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getNavigationActivity().showScreenLoading("Removing Product...");

        // The tuple's x is the product and y its matching option, which may be null; the quantity,
        // and later the price, both come from x.
        final Tuple<Product, ProductOption> productTuple = ProductCache.findProductOption(productId);

        final Integer productQuantity = BoxFactorController.getProductQuantity(productTuple.x);

        final Integer quantity;
        if (productTuple.y != null) {
          quantity = BoxFactorController.getProductQuantity(productTuple.x);
        } else {
          quantity = productQuantity;
        }

        // actual removal
        BoxFactorController.removeAddOn(productId, new ApiCallback<Object>() {
          @Override
          public void success(Object object, Response response) {
            // log AddOnRemoved event
            EventTracker.logAddOnRemoved(getHostActivity(),
              boxId, productId, -quantity, productTuple.x.getPrice().getAmount(), source);

            // Both modals close only on success; on failure just the loading screen closes, so the
            // confirmation stays open beneath the error modal.
            getNavigationActivity().hideModal("modal.screen.loading");
            getNavigationActivity().hideModal("modal.addon.remove");

            if (parentFragment != null && parentFragment instanceof BoxCartFragment) {
              BoxCartFragment boxCartFragment = (BoxCartFragment)parentFragment;
              // no add-ons left: show the empty state, otherwise reload the list
              if (BoxFactorController.getChoices(BoxFactor.BoxFactorType.ADD_ON, boxCartFragment.boxId).size() == 0) {
                boxCartFragment.updateView(boxCartFragment.getView());
              } else {
                // The flag is raised before refresh() is called, so the cart fragment's refresh
                // runs with it already set.
                boxCartFragment.needsRefresh = true;
                boxCartFragment.refresh();
              }
            }
          }

          @Override
          public void failure(ApiError error) {
            getNavigationActivity().hideModal("modal.screen.loading");
            ChallengeLauncher.showErrorModalResources(
              getMainActivity(),
              R.string.general_error_title,
              R.string.unexpected_error_capitalized,
              null);
          }
        });
      }
    });

    TextView bodyText = (TextView)view.findViewById(R.id.remove_body_text);
    // getBoxName is called with null, and its result is joined into a fixed English sentence
    // rather than a string resource.
    bodyText.setText("Are you sure you want to remove this product? You won't receive this item with your " + BoxFactorController.getBoxName(null) + " box.");

    this.dialogView = view.findViewById(R.id.dialog);
    // dialogView and alphaView are kept in fields because animateOut reverses these entrance
    // animations: the dialog scales in over 300 ms and the backdrop dims to 0.4 alpha over 150 ms.
    AnimationHelper.scaleIn(this.dialogView, 300, null);

    alphaView = view.findViewById(R.id.alpha_view);
    AnimationHelper.fadeAnimate(alphaView, 150, 0f, 0.4f, null);

    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Only the event source is saved; productId, boxId and parentFragment are not.
    if (source != null) {
      outState.putString("ConfirmAddOnRemoval.source", source);
    }
  }

  @Override
  public void animateOut(Runnable completion) {
    // The exit is faster than the entry: the dialog scales to zero over 150 ms and the backdrop
    // fades over 100 ms, and completion is attached only to the scale animation.
    AnimationHelper.scaleAnimate(dialogView, 1f, 0f, 1f, 0f, 150, completion);
    AnimationHelper.fadeAnimate(alphaView, 100, 0.4f, 0f, null);
  }

}
