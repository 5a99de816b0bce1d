/*
 * Bottom modal where the user picks one product option and a quantity, then adds that pair to the
 * cart. newInstance stores the product. onCreateView inflates the layout, lays out one swatch per
 * option in wrapped rows and auto-selects the first available option. selectSwatch records the
 * option, restyles the swatch borders, resets quantity to one and refreshes the quantity views.
 * The selected id, the quantity and the cart's existing count feed isAtMaxQty, which gates the
 * plus control. selectSwatch and updateQuantityViews use views bound in onCreateView, so they must
 * run after it.
 */
package app.modal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.product.ProductImage;
import com.calvitec.calvitec.models.product.ProductOption;
import com.calvitec.calvitec.views.products.SwatchView;

import animation.AnimationHelper;
import animation.ThemeColors;
import app.api.CartManager;
import app.api.IntegerMath;
import app.ui.ActionFragment;

import java.util.ArrayList;

public class AddProductDialog extends ActionFragment {

  /**
   * Zero start index for loops and rows. The minimum quantity is written as DEFAULT_INDEX + 1,
   * which is 1.
   */
  public static final int DEFAULT_INDEX = 0;

  private View optionSection;
  private LinearLayout optionsTable;
  private ArrayList<SwatchView> swatches;
  private View dialogView;
  private View alphaView;
  private TextView quantityText;
  private ImageView plusButton;
  private ImageView minusButton;

  private TextView optionTitle;

  Product product;
  private ProductOption selectedOption;
  /**
   * Units to add. The minus handler keeps it at 1 or more, and every swatch selection resets it to
   * 1.
   */
  Integer quantity = DEFAULT_INDEX + 1;

  Integer productId;

  public static AddProductDialog newInstance(Product product) {
    AddProductDialog dialog = new AddProductDialog();
    dialog.product = product;
    dialog.productId = product.getProductId();
    return dialog;
  }

  /**
   * An option carries its own product id, so the cart request targets that variant when an option
   * is selected and the base product otherwise. Returns null only when no product was set.
   */
  public Integer getSelectedProductId() {
    if (product == null) {
      return null;
    }

    return selectedOption != null ? selectedOption.getProductId() : product.getProductId();
  }

  /**
   * True once the cart's count for the selected id plus the given amount reaches the product
   * maximum. For example, max 5 with 3 in the cart and quantity 2 gives 5 >= 5, so plus is
   * blocked. Requires a non-null product.
   */
  public boolean isAtMaxQty(Integer quantity) {
    return CartManager.getProductQuantity(getSelectedProductId()) + quantity >=
        product.getMaxQty();
  }

  /**
   * A null swatch keeps any earlier option and skips the title and border updates. It still
   * recomputes images and resets quantity, which the no-options branch of onCreateView relies on.
   */
  public void selectSwatch(SwatchView swatch) {
    if (product == null) {
      return;
    }

    String[] images = new String[product.getImages()
        .size()];
    if (swatch != null) {
      selectedOption = swatch.getOption();
      if (selectedOption != null) {
        optionTitle.setVisibility(View.VISIBLE);
        optionTitle.setText(product.getOptionNameSingular() + ": " + selectedOption.getOptionTitle());
      }

      if (swatches != null) {
        // Only the swatch passed in gets the accent border; every other swatch is set back to
        // silver.
        for (SwatchView localSwatch : swatches) {
          if (localSwatch == swatch) {
            localSwatch.setBorderColor(ThemeColors.getAccentColor());
          } else {
            localSwatch.setBorderColor(ThemeColors.getSilverColor());
          }
        }
      }
    }

    // Looks up the large image for each index, passing the option id, or null when no option is
    // chosen. Indices without an image stay null.
    for (int i = DEFAULT_INDEX; i < images.length; i++) {
      BBXImage image =
          product.getImage(i, ProductImage.Size.LARGE, selectedOption == null ? null :
              selectedOption.getOptionId());
      if (image != null) {
        images[i] = image.getUrl();
      }
    }

    // Quantity restarts at 1 because the max check now uses the new selection's cart count.
    this.quantity = DEFAULT_INDEX + 1;
    updateQuantityViews();
  }

  /**
   * Alpha 0.65 marks a disabled control: plus at the cart maximum and minus at quantity 1.
   * quantityText is used directly, so this needs onCreateView to have run.
   */
  public final void updateQuantityViews() {
    quantityText.setText(String.format(getStringSafe(R.string.qty_with_number),
        String.valueOf(quantity)));
    if (plusButton != null) {
      plusButton.setAlpha(isAtMaxQty(quantity) ? 0.65F : 1.0F);
    }
    if (minusButton != null) {
      minusButton.setAlpha(quantity != DEFAULT_INDEX + 1 ? 1.0F : 0.65F);
    }
  }

  /**
   * Reverses the entry animation. The dialog translates from 0 to the container height over 300 ms
   * and carries the end action, while the backdrop fades from 0.4 to 0 over 200 ms.
   */
  @Override
  public void animateOut(Runnable onAnimationEndAction) {
    AnimationHelper.translate(dialogView, 0f, 0f, 0f, (float) getNavigationActivity().mainContainer.getHeight(),
        300, onAnimationEndAction);
    AnimationHelper.fadeAnimate(alphaView, 200, 0.4F, 0.0F, null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup view = (RelativeLayout) inflater.inflate(R.layout.modal_fragment_add_product, container, false);

    // Every later step reads the product, so without one the modal is closed and the bare layout
    // is returned.
    if (product == null) {
      getNavigationActivity().hideModal("modal.add.to.cart");
      return view;
    }

    quantityText = view.findViewById(R.id.quantity_text);
    quantityText.setText(String.format(getStringSafe(R.string.qty_with_number), String.valueOf(quantity)));

    view.findViewById(R.id.add_to_cart_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getNavigationActivity().showFullScreenLoading(getResources().getString(R.string.add_product_loading_subtitle));
        // Selection and quantity are read at click time. AddToCartCallback receives this dialog to
        // handle the result behind the loading overlay.
        CartManager.addCartItem(getSelectedProductId(), quantity, new AddToCartCallback(AddProductDialog.this));
      }
    });

    minusButton = view.findViewById(R.id.minus_button);
    RelativeLayout minusField = view.findViewById(R.id.minus_field);
    minusField.setClickable(true);
    minusField.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Never lets quantity drop below 1.
        if (quantity > DEFAULT_INDEX + 1) {
          quantity = quantity - 1;
          updateQuantityViews();
        }
      }
    });
    plusButton = view.findViewById(R.id.plus_button);
    RelativeLayout plusField = view.findViewById(R.id.plus_field);

    plusField.setClickable(true);

    plusField.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Increments only while the cart count plus quantity stays below the product maximum.
        if (!isAtMaxQty(quantity)) {
          quantity = IntegerMath.add(quantity, 1);
          updateQuantityViews();
        }
      }
    });

    ImageView cancelButton = view.findViewById(R.id.cancel_button);
    cancelButton.setClickable(true);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getNavigationActivity().hideModal("modal.add.to.cart");
      }
    });
    // A second view that closes the modal with the same tag as the cancel icon.
    view.findViewById(R.id.cancel_button_helper).setClickable(true);
    view.findViewById(R.id.cancel_button_helper).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getNavigationActivity().hideModal("modal.add.to.cart");
      }
    });

    dialogView = view.findViewById(R.id.dialog);
    AnimationHelper.translate(dialogView, 0f, 0f,
        (float) getNavigationActivity().mainContainer.getHeight(), 0f,
        300, null); // slide up

    alphaView = view.findViewById(R.id.alpha_view);
    // The backdrop fades up to 0.4, the value animateOut starts its fade from.
    AnimationHelper.fadeAnimate(alphaView, 200, 0.0F, 0.4F, null);

    TextView titleText = view.findViewById(R.id.title_text_view);
    titleText.setText(product.getTitle());

    optionTitle = view.findViewById(R.id.product_option_title);
    optionSection = view.findViewById(R.id.option_section);
    optionsTable = view.findViewById(R.id.product_options_table);
    // Stays hidden until selectSwatch picks an option and fills in its title.
    optionTitle.setVisibility(View.GONE);

    if (product != null && optionsTable != null && product.getOptions() != null && product
        .getOptions()
        .size() > 0) {
      // Swatches from an earlier build are dropped and the table emptied, so rows are not appended
      // twice.
      if (swatches != null && swatches.size() > 0) {
        swatches = new ArrayList<>();
        optionsTable.removeAllViews();
      }

      swatches = new ArrayList<>();
      LinearLayout row = null;
      // Each swatch cell is 52 dp square, and a row fits (screen width − 60 dp) / cell. For
      // example, density 2 on a 1080 px screen gives 104 px cells and (1080 − 120) / 104 = 9 per
      // row.
      int cellWidth = (int) (52 * getResources().getDisplayMetrics().density);
      int maxSwatchPerRow = (getResources().getDisplayMetrics().widthPixels - (int) (60 *
          getResources().getDisplayMetrics().density)) / cellWidth;

      int index = DEFAULT_INDEX;
      boolean includeMargin = false;
      for (ProductOption option : product.getOptions()) {
        // Starts a row for the first option and whenever the current row already holds
        // maxSwatchPerRow swatches. Rows are 52 dp tall with 14 dp side margins, and rows after
        // the first get a 4 dp top margin.
        if (row == null || index >= maxSwatchPerRow) {
          index = DEFAULT_INDEX;
          row = new LinearLayout(getContext());
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
              .MATCH_PARENT,
              (int) (52 * getResources().getDisplayMetrics().density));
          int margin = includeMargin ? (int) (4 * getResources().getDisplayMetrics().density) : 0;
          lp.setMargins((int) (14 * getResources().getDisplayMetrics().density),
              margin + DEFAULT_INDEX, (int) (14 * getResources().getDisplayMetrics().density),
              DEFAULT_INDEX);
          row.setLayoutParams(lp);
          row.setOrientation(LinearLayout.HORIZONTAL);
          optionsTable.addView(row);
          // every row after the first gets a top margin
          includeMargin = true;
        }

        getView();
        SwatchView swatch = (SwatchView) View.inflate(getContext(), R.layout.view_product_swatch, null);

        row.addView(swatch);
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(cellWidth, cellWidth);
        swatch.setLayoutParams(itemLp);
        index++;
        swatch.setOption(option);
        swatches.add(swatch);

        // With nothing selected, the first available option is selected, which sets
        // selectedOption, so later options qualify only with the same id. Unavailable options are
        // never auto-selected and get a silver border. If no option is available, selectSwatch is
        // not called here.
        if ((selectedOption == null || selectedOption.getOptionId() == option.getOptionId()) &&
            option.getCartAvailability() == Product.Availability.AVAILABLE) {
          selectSwatch(swatch);
        } else {
          swatch.setBorderColor(ThemeColors.getSilverColor());
        }

        // The listener ignores clicks on options that are not available.
        swatch.setOnClickListener(new SwatchClickListener(this, swatch));
      }
    } else if (product != null && (product.getOptions() == null || product.getOptions()
        .size() == 0)) {
      optionSection.setVisibility(View.GONE);
      selectSwatch(null);
    }

    return view;
  }
}
