/*
 * Shows a modal that slides up for changing or removing one cart item, holding the working
 * quantity in a field until the update button sends it. onCreate starts fetching the product
 * through the product cache; when it arrives, updateViews fills the title and dims the plus button
 * once the product's maximum quantity is reached. onCreateView sets up either a subscription or
 * gift subscription layout, with the stepper and update sections hidden, or a regular product
 * layout. Removing and updating both close the modal and hand off to the cart fragment in
 * cartCallback, which must be set before the view is created.
 */
package app.modal;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.apis.ProductApi;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.models.cart.BBXCartItem;
import com.calvitec.calvitec.models.product.Product;

import animation.AnimationHelper;
import animation.ThemeColors;
import app.api.CartManager;
import app.api.CartUpdateCallback;
import app.api.ConfigManager;
import app.api.IntegerMath;
import app.api.ProductCache;
import checkout.CartFragment;
import checkout.DeleteItemCallback;
import app.helpers.ChallengeLauncher;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;
import text.TextFormatter;
import app.ui.ActionFragment;

public class UpdateProductFragment extends ActionFragment {
  public Integer productId;
  public Integer cartItemId;
  public Integer quantity;
  public CartFragment cartCallback;
  public Product product;
  public Drawable productImage;

  public TextView titleTextView;
  public TextView quantityTextView;
  public ImageView plusButton;
  public ImageView minusButton;
  public BBXCartItem cartItem;
  public boolean isSubscriptionItem;
  public View alphaView;
  public View dialogView;

  /**
   * Can be called before the view exists or before the product loads: it does nothing until
   * quantityTextView is bound, and without a product it skips the title and never dims the plus
   * button. The minus button dims at exactly 1, matching the click handler that stops at 1.
   */
  public final void updateViews() {
    if (quantityTextView != null) {
      // Subscription items keep the heading set in onCreateView instead of the product title.
      if (product != null && !isSubscriptionItem) {
        titleTextView.setText(product.getTitle());
      }
      quantityTextView.setText(String.format(getStringSafe(R.string.qty_with_number), String.valueOf(quantity)));
      if (plusButton != null) {
        if (product != null && quantity >= product.getMaxQty()) {
          plusButton.setBackgroundColor(Color.parseColor("#DDFFFFFF"));
        } else {
          plusButton.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
      }
      if (minusButton != null) {
        if (quantity == 1) {
          minusButton.setBackgroundColor(Color.parseColor("#DDFFFFFF"));
        } else {
          minusButton.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.modal_fragment_update_product, container, false);
    // Without a cart fragment to call back into, the modal dismisses itself and returns the bare
    // layout without wiring any buttons.
    if (cartCallback == null) {
      getNavigationActivity().dismissModal("modal.address");
      return layout;
    }

    // The flag starts true and is cleared only in the regular-product branch, so updateViews
    // leaves the subscription heading alone.
    isSubscriptionItem = true;
    if (ConfigManager.isGiftSubscriptionOption(productId) || ConfigManager.isSubscriptionOption(productId)) {
      boolean isSubscription =  ConfigManager.isSubscriptionOption(productId);
      layout.findViewById(R.id.increment_section).setVisibility(View.GONE);
      layout.findViewById(R.id.remove_update_section).setVisibility(View.GONE);
      // The resource text is lowercased first, so TextFormatter.capitalize starts from a lowercase
      // string.
      String title = getStringSafe(isSubscription ? R.string.subscription_all_caps : R.string.gift_subscription).toLowerCase();
      TextView headingView = (TextView)layout.findViewById(R.id.title_text_view);
      headingView.setText(TextFormatter.capitalize(title));

      if (productImage != null) {
        ImageView productImageView = (ImageView) layout.findViewById(R.id.image_view);
        productImageView.setImageDrawable(productImage);
      }
      TextView subscriptionTitle = (TextView)layout.findViewById(R.id.subscription_title_text_view);
      subscriptionTitle.setText(cartItem.getName());
      // Gift subscriptions show the option details under the item name; plain subscriptions hide
      // the subtitle.
      if (!isSubscription) {
        TextView subscriptionSubitle = (TextView)layout.findViewById(R.id.subscription_subtitle_text_view);
        subscriptionSubitle.setText(cartItem.getProductOptionDetails(getResources()));
        } else {
        layout.findViewById(R.id.subscription_subtitle_text_view).setVisibility(View.GONE);
      }

    } else {
      isSubscriptionItem = false;
      layout.findViewById(R.id.subscription_section).setVisibility(View.GONE);
      layout.findViewById(R.id.remove_from_cart_button_subscribe).setVisibility(View.GONE);
    }
    layout.findViewById(R.id.header).setBackgroundColor(ThemeColors.getAccentColorFor(ChallengeLauncher.currentUserGender()));

    titleTextView = (TextView)layout.findViewById(R.id.title_text_view);
    quantityTextView = (TextView)layout.findViewById(R.id.quantity_text);
    quantityTextView.setText(String.format(getStringSafe(R.string.qty_with_number), String.valueOf(quantity)));

    // Setup buttons
    layout.findViewById(R.id.remove_from_cart_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getNavigationActivity().hideModal("modal.update.product.in.cart");
        cartCallback.removeCartItem(cartItemId);
      }
    });

    layout.findViewById(R.id.remove_from_cart_button_subscribe).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getNavigationActivity().hideModal("modal.update.product.in.cart");
        cartCallback.removeCartItem(cartItemId);
      }
    });

    Button updateButton = (Button)layout.findViewById(R.id.update_in_cart_button);
    updateButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColorFor(ChallengeLauncher.currentUserGender())));
    updateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The modal closes first, then the cart fragment shows its checkout loading state, and
        // this fragment's quantity is sent with productId; the DeleteItemCallback wrapped in
        // CartUpdateCallback carries the result back to cartCallback.
        getNavigationActivity().hideModal("modal.update.product.in.cart");
        cartCallback.getNavigationActivity().showCheckout(cartCallback.getResources().getString(R.string.update_cart_loading_subtitle));
        DeleteItemCallback itemCallback = new DeleteItemCallback(cartCallback);
        CartManager.getInstance().api.updateCartItem(quantity, productId).enqueue(new CartUpdateCallback(itemCallback));
      }
    });

    minusButton = (ImageView)layout.findViewById(R.id.minus_button);
    RelativeLayout minusField = (RelativeLayout)layout.findViewById(R.id.minus_field);
    minusField.setClickable(true);
    minusField.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The count never drops below 1 here; taking the item out goes through a remove button
        // instead.
        if (quantity > 1) {
          quantity = quantity - 1;
          updateViews();
        }
      }
    });

    plusButton = (ImageView)layout.findViewById(R.id.plus_button);
    RelativeLayout plusField = (RelativeLayout)layout.findViewById(R.id.plus_field);
    plusField.setClickable(true);
    plusField.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Until the product has loaded there is no maximum, so the count can rise freely; once it
        // has loaded, a count at or above getMaxQty is not increased.
        if (product == null || quantity < product.getMaxQty()) {
          quantity = IntegerMath.add(quantity, 1);
          updateViews();
        }
      }
    });

    ImageView cancelButton = (ImageView)layout.findViewById(R.id.cancel_button);
    cancelButton.setClickable(true);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getNavigationActivity().hideModal("modal.update.product.in.cart");
      }
    });

    // A second tap target with the same dismiss action as the cancel icon.
    View cancelHelper = layout.findViewById(R.id.cancel_button_helper);
    cancelHelper.setClickable(true);
    cancelHelper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getNavigationActivity().hideModal("modal.update.product.in.cart");
      }
    });

    updateViews();

    dialogView = layout.findViewById(R.id.dialog);
    // The dialog slides up from a distance equal to the main container's height over 300 ms while
    // the backdrop fades to 0.4 alpha; animateOut runs the reverse.
    AnimationHelper.translate(dialogView, 0f, 0f, (float) getNavigationActivity().mainContainer.getHeight(), 0f, 300, null);
    alphaView = layout.findViewById(R.id.alpha_view);
    AnimationHelper.fadeAnimate(alphaView, 200, 0f, 0.4f, null);

    return layout;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The product API object is only checked for availability here, while the fetch itself goes
    // through ProductCache; if either productId or the API is missing, the modal is dismissed.
    ProductApi productApi = ApiFactory.createProductApi();
    if (productId == null || productApi == null) {
      getNavigationActivity().dismissModal("modal.address");
    } else {
      ProductCache.fetchProduct(productId, new ApiCallback<Product>() {
        @Override
        public void success(Product result, Response response) {
          product = result;
          updateViews();
        }
        @Override
        public void failure(ApiError error) {
        }
      });
    }
  }

  @Override
  public void animateOut(Runnable completion) {
    AnimationHelper.translate(dialogView, 0f, 0f, 0f, (float) getNavigationActivity().mainContainer.getHeight(), 300, completion);
    AnimationHelper.fadeAnimate(alphaView, 200, 0.4f, 0f, null);
  }
}
