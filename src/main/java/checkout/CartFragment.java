/*
 * Shows the shopping cart as a list with a receipt footer whose checkout button changes with the
 * cart's state. onCreate copies CartManager's cart into cartItems, which the row adapter is built
 * on. While resumed, the class is registered as a cart listener, so each update goes through
 * onCartUpdated and refreshes the rows, the footer button and the empty view. updateCheckoutButton
 * and updateEmptyState read rootLayout, so they can only run after onCreateView has inflated it.
 * Rows open an update modal on edit, and removeCartItem deletes an item through the API and
 * applies the returned cart.
 */
package checkout;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.models.cart.BBXCart;
import com.calvitec.calvitec.models.cart.BBXCartItem;
import com.calvitec.calvitec.views.CartReceiptView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Objects;

import animation.ThemeColors;
import app.api.EventTracker;
import app.api.CartManager;
import app.api.CartRefreshCallback;
import app.helpers.ChallengeLauncher;
import app.listeners.CartListener;
import app.maintenance.RefreshMenuRunnable;
import app.maintenance.RefreshNavigationRunnable;
import app.maintenance.ShowLoadingRunnable;
import app.modal.InfoFragment;
import app.modal.UpdateProductFragment;
import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;
import app.ui.BaseActivity;

public class CartFragment extends BaseActivity implements CartListener {
    /**
     * Backing list of the row adapter. It is assigned only in onCreate and afterwards is only
     * cleared and refilled in place.
     */
    public ArrayList<BBXCartItem> cartItems;
    /**
     * Last cart applied to this screen. The footer receipt and the empty state read it, while the
     * out-of-stock scan and the checkout listener read CartManager.getCart() instead.
     */
    public BBXCart cart;

    public CartItemAdapter cartAdapter;
    public RelativeLayout rootLayout;

    @Override
    public void onCartUpdated(BBXCart cart) {
        // A null cart is ignored, so the list keeps its previous rows instead of being emptied.
        // onResume passes CartManager.getCart() here, which onCreate also treats as possibly null.
        if (cart == null) return;
        this.cart = cart;
        // Cleared and refilled rather than reassigned, because the adapter was built on this very
        // list object. A new list would leave the adapter showing the old rows.
        this.cartItems.clear();
        if (this.cart != null) {
            this.cartItems.addAll(this.cart.getProducts());
        }

        this.cartAdapter.notifyDataSetChanged();

        // Footer and empty view are recomputed after every update. Both need rootLayout from
        // onCreateView.
        updateCheckoutButton();
        updateEmptyState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.cartItems = new ArrayList<>();
        this.cartAdapter = new CartItemAdapter(this.cartItems);
        // onResume later casts getListAdapter() back to CartItemAdapter, so the adapter set here
        // must stay of this type.
        setListAdapter(this.cartAdapter);
        // Initial snapshot from CartManager. When it is null, the list starts empty and stays so
        // until a non-null cart reaches onCartUpdated.
        this.cart = CartManager.getCart();
        this.cartItems.clear();
        if (this.cart != null) {
            this.cartItems.addAll(this.cart.getProducts());
        }

        this.cartAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The view is kept in rootLayout for later
        // lookups of the header, footer and empty view.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fragment_cart, container, false);
        rootLayout = layout;

        // The header font is loaded from a bundled asset file each time the view is created.
        Typeface lineTo = Typeface.createFromAsset(getActivity().getAssets(), "lineto-brown-pro-regular.ttf");
        ((TextView) rootLayout.findViewById(R.id.cart_header)).setTypeface(lineTo);

        // Runs here rather than in onCreate because both methods look up views inside rootLayout.
        updateCheckoutButton();
        updateEmptyState();

        return rootLayout;
    }

    @Override
    public void onPause() {
        // Unregistered before the superclass pauses, pairing with addListener in onResume so cart
        // updates stop arriving while paused.
        CartManager.removeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers and then pulls the current cart right away, so changes made while paused are
        // shown even though no callback arrived for them.
        CartManager.addListener(this);
        onCartUpdated(CartManager.getCart());
        ((CartItemAdapter) getListAdapter()).notifyDataSetChanged();
        getNavigationActivity().refreshNotificationDot();
    }

    @Override
    public void onListItemClick(ListView listView, View itemView, int position, long id) {

    }

    /**
     * Row adapter over cartItems. Each row shows image, name, option text, quantity and price, and
     * binds its edit handlers to its position.
     */
    public class CartItemAdapter extends ArrayAdapter<BBXCartItem> {
        /**
         * Text colors of the first freshly inflated description view, captured once so that
         * recycled rows recolored for cancellation terms can be reset.
         */
        private ColorStateList defaultDescriptionColors;

        public CartItemAdapter(ArrayList<BBXCartItem> cartItems) {
            super(getActivity(), 0, cartItems);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given. A recycled row keeps its
            // earlier state, which is why both branches below set color, listener and
            // clickability.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_cart_product, null);
                if (defaultDescriptionColors == null) {
                    defaultDescriptionColors = ((TextView) convertView.findViewById(R.id.description_text_view)).getTextColors();
                }
            }
            final BBXCartItem cartItem = getItem(position);
            final SimpleDraweeView image = convertView.findViewById(com.facebook.R.id.image);
            ImageUtils.loadImage(cartItem.getImage(), image, -1);
            // Out-of-stock items are drawn at alpha 75 of 255, about 29% opacity, with the
            // out-of-stock badge visible. Other items are fully opaque with the badge gone.
            image.setImageAlpha((cartItem.isOutOfStock()) ? 75 : 255);
            ((ImageView)convertView.findViewById(R.id.out_of_stock_image)).setVisibility((cartItem.isOutOfStock()) ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.title_text_view)).setText(cartItem.getName());
            TextView description = (TextView) convertView.findViewById(R.id.description_text_view);
            final String itemDescription = cartItem.getProductOptionDetails(getResources());
            // Items needing cancellation terms show their rebilling terms in the accent color of
            // the item's normalized vertical code. Tapping the text opens an info modal showing
            // the option details instead.
            if (cartItem.requiresCancellationTerms()) {
                description.setText(cartItem.getRebillingTerms());
                description.setTextColor(ThemeColors.getAccentColorFor(ChallengeLauncher.normalizeGender(cartItem.getVerticalCode())));
                description.setClickable(true);
                description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String infoText = itemDescription;
                        InfoFragment infoModal = new InfoFragment();
                        infoModal.infoText = infoText;
                        getNavigationActivity().showFragment(infoModal, "modal.info");
                    }
                });
            } else {
                // Plain rows restore the default colors and drop any listener left from an earlier
                // use of this recycled view.
                description.setText(itemDescription);
                description.setTextColor(defaultDescriptionColors);
                description.setOnClickListener(null);
                description.setClickable(false);
            }
            ((TextView) convertView.findViewById(R.id.quantity_text_view)).setText(String.format(getResources().getString(R.string.cart_qty), String.valueOf(cartItem.getQuantity())));
            ((TextView) convertView.findViewById(R.id.price_text_view)).setText(FormatUtils.formatPrice(cartItem.getUnitPrice()));
            // Both the button and its parent open the update modal with this row's position and
            // the drawable currently in the row image.
            Button editButton = (Button) convertView.findViewById(R.id.edit_button);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUpdateProductModal(CartFragment.this, position, image.getDrawable());
                }
            });
            convertView.findViewById(R.id.edit_button_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUpdateProductModal(CartFragment.this, position, image.getDrawable());
                }
            });
            return convertView;
        }
    }

    /**
     * Opens the quantity update modal for the item at position, which must lie within cartItems or
     * get throws. When the item or its identifier, quantity or quote item id is null, a general
     * error is shown and CartManager.refreshCart() is called instead.
     */
    public static void openUpdateProductModal(CartFragment fragment, int position, Drawable drawable) {
        BBXCartItem item = fragment.cartItems.get(position);
        if (item == null ||
                item.getIdentifier() == null ||
                item.getQuantity() == null ||
                item.getQuoteItemId() == null) {
            fragment.showError(R.string.general_error_title, R.string.general_error_message);
            CartManager.refreshCart();
            return;
        }
        UpdateProductFragment updateModal = new UpdateProductFragment();
        // The modal receives this fragment as its cart callback, along with the ids, quantity,
        // image and item taken from the cart row.
        updateModal.cartCallback = fragment;
        updateModal.productId = item.getIdentifier();
        updateModal.quantity = item.getQuantity();
        updateModal.cartItemId = item.getQuoteItemId();
        updateModal.productImage = drawable;
        updateModal.cartItem = item;

        fragment.getNavigationActivity().showFragment(updateModal, "modal.update.product.in.cart");
    }

    /**
     * Shows the checkout loading view with a removing-item subtitle, then deletes the item. Both
     * outcomes close that flow again.
     */
    public void removeCartItem(Integer cartItemId) {
        getNavigationActivity().showCheckout(getResources().getString(R.string.removing_item_cart_loading_subtitle));
        ApiCallback deleteCallback = new ApiCallback() {
            @Override
            public void failure(ApiError error) {
                // The response can arrive after the fragment is detached, when getActivity()
                // returns null. The UI is then left untouched.
                if (getActivity() != null) {
                    getNavigationActivity().closeCheckoutFlow();
                    ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.general_error_title, R.string.load_error_body, null);
                }
            }

            @Override
            public void success(Object result, Response response) {
                BBXCart updatedCart = (BBXCart) result;
                if (getActivity() != null) {
                    getNavigationActivity().closeCheckoutFlow();
                    onCartUpdated(updatedCart);
                }
            }
        };
        // The delete call is wrapped in a CartRefreshCallback that receives deleteCallback, whose
        // success casts the result to the updated cart.
        CartManager.getInstance().api.deleteCartItem(cartItemId).enqueue(new CartRefreshCallback(deleteCallback));
    }

    /**
     * Sets the footer's cart and label and picks one of three click behaviours, in this order. Any
     * out-of-stock product disables the button with an out-of-stock error. Otherwise an empty
     * cartItems disables it with an empty-cart error. Otherwise the button is enabled and starts
     * checkout. For example, two items with one out of stock take the first branch even though the
     * list is not empty.
     */
    public final void updateCheckoutButton() {
        CartReceiptView receiptView = rootLayout.findViewById(R.id.cart_footer);
        receiptView.setCart(cart);
        // The label is stored on the receipt view and also set on the button only when nextButton
        // is already non-null.
        String buttonText = receiptView.nextButtonText = getResources().getString(R.string.checkout_now_all_caps);
        Button nextButton = receiptView.nextButton;
        if (nextButton != null) {
            nextButton.setText(buttonText);
        }
        boolean hasOutOfStockProduct = false;
        // The out-of-stock scan reads CartManager's cart, not the cart field given to the receipt,
        // and stops at the first out-of-stock item.
        BBXCart cart = CartManager.getCart();
        if (cart != null) {
            for (BBXCartItem item : cart.getProducts()) {
                if (item.isOutOfStock()) {
                    hasOutOfStockProduct = true;
                    break;
                }
            }
        }
        if (hasOutOfStockProduct) {
            // Each listener is stored in receiptView.onNextClickListener and is also attached to
            // nextButton when that button exists.
            View.OnClickListener outOfStockListener = receiptView.onNextClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showError(R.string.whoops_capitalized, R.string.out_of_stock_item_body);
                }
            };
            Button checkoutButton = receiptView.nextButton;
            if (checkoutButton != null) {
                checkoutButton.setOnClickListener(outOfStockListener);
            }
            receiptView.setButtonActive(false);
        } else {
            // Reached only when no product is out of stock.
            if (cartItems.size() == 0) {
                View.OnClickListener emptyCartListener = receiptView.onNextClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showError(R.string.whoops_capitalized, R.string.empty_cart_error_body);
                    }
                };
                Button checkoutButton = receiptView.nextButton;
                if (checkoutButton != null) {
                    checkoutButton.setOnClickListener(emptyCartListener);
                }
                receiptView.setButtonActive(false);
            } else {
                View.OnClickListener checkoutListener = receiptView.onNextClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.trackEvent(R.string.localytics_event_checkout_started, "started", "checkout");
                        NavigationActivity navigationActivity = getNavigationActivity();
                        // Throws when getNavigationActivity() returns null, ending the click
                        // there.
                        Objects.requireNonNull(navigationActivity);

                        BBXCart cart = CartManager.getCart();
                        // A cart that already has a shipping address and method and needs no
                        // further payment details goes in behind a full-screen loading view. Both
                        // branches reset checkoutFragments to a single new CheckoutFragment with
                        // stack count 1 and place it in the cart container.
                        if (cart != null && cart.getShippingAddress() != null && cart.getShippingMethod() != null && !cart.needsAdditionalPaymentDetails()) {
                            navigationActivity.showFullScreenLoading(null);
                            navigationActivity.checkoutFragments = new ArrayList<>();
                            CheckoutFragment checkoutFragment = new CheckoutFragment();
                            navigationActivity.checkoutFragments.add(checkoutFragment);
                            navigationActivity.checkoutStackCount = 1;
                            navigationActivity.replaceFragment(checkoutFragment, R.id.cartFragmentContainer, false);
                            final NavigationActivity finalNavigationActivity = navigationActivity;
                            Handler h = new Handler();
                            // Posted on a Handler of the current thread: RefreshNavigationRunnable
                            // after 100 ms, then ShowLoadingRunnable at 400 ms.
                            h.postDelayed(new RefreshNavigationRunnable(finalNavigationActivity), 100);
                            h.postDelayed(new ShowLoadingRunnable(finalNavigationActivity), 400);
                        } else {
                            navigationActivity.checkoutFragments = new ArrayList<>();
                            CheckoutFragment checkoutFragment = new CheckoutFragment();
                            navigationActivity.checkoutFragments.add(checkoutFragment);
                            navigationActivity.checkoutStackCount = 1;
                            navigationActivity.replaceFragment(checkoutFragment, R.id.cartFragmentContainer, false);
                            Handler h = new Handler();
                            // Without the loading view, only RefreshMenuRunnable is posted, after
                            // 100 ms.
                            h.postDelayed(new RefreshMenuRunnable(navigationActivity), 100);
                        }
                    }
                };
                Button checkoutButton = receiptView.nextButton;
                if (checkoutButton != null) {
                    checkoutButton.setOnClickListener(checkoutListener);
                }
                receiptView.setButtonActive(true);
            }
        }
    }

    /**
     * The empty view shows when the cart field is null or its item total is zero. In that case it
     * picks one of two drawables by ChallengeLauncher.isMen for the current user, tints the text
     * with that user's accent color and hides the receipt footer. Any other cart hides the empty
     * view and shows the footer.
     */
    public final void updateEmptyState() {
        if (cart == null || cart.getItemQuantityTotal() == 0) {
            rootLayout.findViewById(R.id.empty_cart_container).setVisibility(View.VISIBLE);
            ImageView emptyCartImage = rootLayout.findViewById(R.id.empty_cart_image_view);
            emptyCartImage.setImageResource(ChallengeLauncher.isMen(ChallengeLauncher.currentUserGender()) ? 2131230977 : 2131230978);
            TextView emptyCartText = rootLayout.findViewById(R.id.empty_cart_text_view);
            emptyCartText.setTextColor(ThemeColors.getAccentColorFor(ChallengeLauncher.currentUserGender()));
            rootLayout.findViewById(R.id.cart_footer).setVisibility(View.GONE);
        } else {
            rootLayout.findViewById(R.id.empty_cart_container).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.cart_footer).setVisibility(View.VISIBLE);
        }
    }
}
