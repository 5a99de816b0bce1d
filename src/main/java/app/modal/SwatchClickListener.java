/*
 * Per-swatch click handler for AddProductDialog. It selects the swatch only when its option's cart
 * availability is AVAILABLE, which also resets the dialog's quantity to one; other clicks do
 * nothing.
 */
package app.modal;

import android.view.View;

import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.views.products.SwatchView;

public class SwatchClickListener implements View.OnClickListener {

  private final AddProductDialog addProductDialog;
  private final SwatchView swatch;

  public SwatchClickListener(AddProductDialog addProductDialog, SwatchView swatch) {
    this.addProductDialog = addProductDialog;
    this.swatch = swatch;
  }

  @Override
  public void onClick(View v) {
    if (swatch.getOption().getCartAvailability() == Product.Availability.AVAILABLE) {
      addProductDialog.selectSwatch(swatch);
    }
  }

}
