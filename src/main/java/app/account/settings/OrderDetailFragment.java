/*
 * Shows one order from the user's order history: a header, a row per ordered product, an optional
 * receipt breakdown, and payment and address details, with a button that reorders everything still
 * available. onCreateView fills the static sections from historyItem straight away. The product
 * rows are built in a callback that runs either at once, when the products are already loaded, or
 * after historyItem.loadAllProducts finishes behind a loading modal. Three parallel lists
 * (products, order items, choices) are shared by the row builder, the reorder button and update(),
 * which rebinds the one row named by rowView and updateIndex. bindProductRow wires each row's
 * review, buy, favorite and navigation taps.
 */
package app.account.settings;

import network.ApiError;

import network.ApiCallback;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.models.cylevan.history.Item;
import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.general.Receipt;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.purchases.Order;
import com.calvitec.calvitec.models.purchases.OrderHistoryItem;
import com.calvitec.calvitec.models.purchases.OrderItem;
import com.calvitec.calvitec.views.BBXButton;
import com.calvitec.calvitec.views.BBXFavoriteImageView;
import com.calvitec.calvitec.views.BBXTextView;
import com.calvitec.calvitec.views.RatingView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import animation.ThemeColors;
import app.api.CartManager;
import app.api.FeedbackStatusHolder;
import app.api.ListState;
import app.api.ProductCache;
import app.cylevan.BoxCollectionFragment;
import app.helpers.ChallengeLauncher;
import app.helpers.StringUtils;
import app.modal.AddProductDialog;
import app.modal.AddToListFragment;
import app.modal.TrackBoxFragment;
import app.shop.ProductFragment;
import app.ui.ActionActivity;
import app.ui.BaseFragment;
import retrofit2.Response;
import text.TextFormatter;

/**
 * historyItem must be assigned by the caller before the fragment is created. When it is null,
 * onCreate navigates back and onCreateView returns only the inflated layout.
 */
public class OrderDetailFragment extends BaseFragment {

    public OrderHistoryItem historyItem;

    public static final int DEFAULT_INDEX = 0;

    // Views
    public View rowView;
    /**
     * Rows inflated in the load callback are appended here in the same order as orderProducts.
     */
    public LinearLayout productContainer;

    /**
     * orderProducts, orderItems and orderChoices are read by the same index i, so they are treated
     * as parallel lists. Entries of orderItems and orderChoices may be null. They stay null until
     * the load callback has run.
     */
    public ArrayList<Product> orderProducts;
    public ArrayList<OrderItem> orderItems;
    public ArrayList<Item> orderChoices;
    /**
     * Index into the parallel lists of the row held in rowView. update() ignores it unless 0 <=
     * updateIndex < orderProducts.size().
     */
    public int updateIndex;

    /**
     * Recounted from zero on every reorder tap. It is the number of products that are AVAILABLE
     * and not subscriptions.
     */
    public int availableCount = 0;

    // Public

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Going back does not stop creation, so onCreateView repeats the null check and bails out
        // early.
        if (historyItem == null) {
            getNavigationActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order, container, false);
        // No other view is looked up or populated in this case, which leaves the whole layout at
        // its XML defaults.
        if (historyItem == null) {
            return rootView;
        }
        productContainer = (LinearLayout) rootView.findViewById(R.id.product_container);

        final Order order = historyItem.getOrder();

        // Shared by the already-loaded path and the network path. It only touches views while a
        // navigation activity is still attached, so a response that arrives after the fragment is
        // detached is dropped.
        final BBXCallback<Object> callback = new BBXCallback<Object>() {
            @Override
            public void success(Object object, Response response) {
                if (getNavigationActivity() != null) {
                    // The loading modal is dismissed here even on the synchronous path, where it
                    // was never shown.
                    getNavigationActivity().dismissModal("modal.screen.loading");
                    orderProducts = historyItem.getOrderProducts();
                    orderItems = historyItem.getOrderItemLookup();
                    orderChoices = historyItem.getOrderChoiceLookup();
                    if (orderProducts != null) {
                        for (int i = 0; i < orderProducts.size(); i++) {
                            Product product = orderProducts.get(i);

                            LayoutInflater inflater = LayoutInflater.from(getContext());
                            // This local rowView hides the field of the same name, so building
                            // rows here never changes the row that update() rebinds.
                            View rowView = inflater.inflate(R.layout.list_item_order_product, productContainer, false);
                            Item choice = orderChoices.get(i);
                            OrderItem orderItem = orderItems.get(i);

                            // Units ordered but not yet shipped. For example, 3 ordered and 1
                            // shipped gives 2. An order item that is missing counts as 0 pending.
                            int qtyPendingShipment;
                            if (orderItem != null) {
                                qtyPendingShipment = orderItem.getQtyOrdered().intValue() - orderItem.getQtyShipped().intValue();
                            } else {
                                qtyPendingShipment = 0;
                            }

                            int qtyRefunded;
                            if (orderItem != null) {
                                qtyRefunded = orderItem.getQtyRefunded();
                            } else {
                                qtyRefunded = 0;
                            }

                            // A choice's quantity takes priority, then the ordered quantity, then
                            // 1. For example, with no choice and an order item showing 3 ordered,
                            // qty is 3. The reorder button and update() use the same precedence.
                            int qty;
                            if (choice == null) {
                                if (orderItem == null) {
                                    qty = 1;
                                } else {
                                    qty = orderItem.getQtyOrdered();
                                }
                            } else {
                                qty = choice.getQuantity();
                            }

                            String giftTitle = null;
                            if (orderItem != null) {
                                giftTitle = orderItem.getGiftTitle();
                            }

                            // Each row is bound completely before it is added, so the container
                            // never holds a half-filled row.
                            OrderDetailFragment.this.bindProductRow(i, qtyPendingShipment, qtyRefunded, qty, product, rowView, giftTitle);
                            productContainer.addView(rowView);
                        }
                    }
                }
            }

            @Override
            public void failure(ApiError error) {
                // On failure no rows are built, and the order lists stay as they were.
                if (getNavigationActivity() != null) {
                    getNavigationActivity().dismissModal("modal.screen.loading");
                    ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.general_error_title, R.string.load_error_body, null);
                }
            }
        };

        // With products already loaded, the callback runs before the rest of onCreateView. That is
        // what makes orderProducts non-null by the time the reorder label is chosen below.
        if (historyItem.areProductsLoaded()) {
            callback.success(null, null);
        } else {
            getNavigationActivity().showLoading(getStringSafe(R.string.default_loading));
            historyItem.loadAllProducts(callback);
        }

        BBXTextView typeText = (BBXTextView) rootView.findViewById(R.id.order_type_text);
        typeText.setText(historyItem.getTypeDescription());

        String numberString = null;
        // The order number is prefixed with "#". Without an order it stays null, and
        // setOptionalText hides that whole row.
        if (order != null)
            numberString = "#" + order.getOrderIncrementId();
        setOptionalText(rootView.findViewById(R.id.order_number), rootView.findViewById(R.id.order_number_text), numberString);

        String dateString = FormatUtils.formatDate(historyItem.getCreatedAt(), FormatUtils.DateFormatStyle.ShortMonthDayAndYear);
        setOptionalText(rootView.findViewById(R.id.order_date), rootView.findViewById(R.id.order_date_text), dateString);

        // A box with no charged amount, or one that is zero or negative, shows the prepaid label
        // instead of a price. Every other order shows its total price string.
        if (historyItem.getType() == OrderHistoryItem.OrderHistoryItemType.BOX && (historyItem.getAmountCharged() == null || historyItem.getAmountCharged().getDoubleAmount() <= 0)) {
            TextView totalText = (TextView) rootView.findViewById(R.id.order_total_text);
            String prepaidText = getStringSafe(R.string.prepaid);
            totalText.setText(TextFormatter.format(prepaidText));
        } else {
            TextView totalText = (TextView) rootView.findViewById(R.id.order_total_text);
            totalText.setText(historyItem.getTotalPriceString());
        }

        String status = historyItem.getShortStatus();
        BBXTextView arrivalText = (BBXTextView) rootView.findViewById(R.id.order_arrival_text);
        // A null status becomes an empty label instead of failing on toUpperCase. The text is
        // tinted with the accent color for the item's vertical code.
        arrivalText.setText(status == null ? "" : status.toUpperCase());
        int color = ThemeColors.getAccentColorFor(historyItem.getVerticalCode());
        ((BBXTextView)rootView.findViewById(R.id.order_arrival_text)).setTextColor(color);

        SpannableString content = new SpannableString(getStringSafe(R.string.tracking_information));
        // The underline spans the whole string, from 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        TextView trackingText = (TextView) rootView.findViewById(R.id.tracking_info_text);
        trackingText.setText(content);

        // The link and the truck icon are shown together only when a non-empty tracking URL
        // exists. Otherwise both are removed from layout.
        if (historyItem.getTrackingUrl() != null && historyItem.getTrackingUrl().length() != 0) {
            ViewVisibilityHelper.setVisibilityPair(rootView, R.id.tracking_info_text, View.VISIBLE, R.id.truck_icon, View.VISIBLE);

            rootView.findViewById(R.id.tracking_info_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getNavigationActivity() != null) {

                        final Object identifier = historyItem.getIdentifier();
                        final String title = historyItem.getTitle();
                        EventTracker.LoggingType loggingType = historyItem.getLoggingType();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", String.valueOf(identifier == null ? "None" : identifier));
                        map.put("name", title == null ? "None" : title);
                        map.put("type", EventTracker.describeLoggingType(loggingType));

                        // A tracking event is logged on every tap, before the destination is
                        // chosen.
                        app.api.EventTracker.trackEvent(R.string.localytics_event_order_tracked, "tracked", "order_history");


                        // Only a box whose tracking URL is explicitly flagged as not unique opens
                        // the in-app tracking modal, with both the number and the link. A null
                        // flag, or the absence of a box, falls through to opening the URL
                        // directly.
                        if (historyItem.getBox() != null && historyItem.getBox().getIsTrackingUrlUnique() != null
                                && !historyItem.getBox().getIsTrackingUrlUnique()) {

                            String trackingNumber = historyItem.getBox().getTrackingNumber();
                            String trackingLink = historyItem.getTrackingUrl();

                            TrackBoxFragment fragment = new TrackBoxFragment();
                            fragment.trackingNumber = trackingNumber;
                            fragment.trackingLink = trackingLink;

                            getNavigationActivity().showFragment(fragment, "modal.track.box");

                        } else {
                            getNavigationActivity().openUrl(historyItem.getTrackingUrl());
                        }

                    }
                }
            });
        } else {
            ViewVisibilityHelper.setVisibilityPair(rootView, R.id.tracking_info_text, View.GONE, R.id.truck_icon, View.GONE);
        }

        // The image, title and description header appears for boxes and for orders holding exactly
        // one self or gift subscription. It is hidden for everything else.
        if (historyItem.getType() == OrderHistoryItem.OrderHistoryItemType.BOX || historyItem.hasSingleSelfSubscription() || historyItem.hasSingleGiftSubscription()) {

            SimpleDraweeView image = (SimpleDraweeView) rootView.findViewById(R.id.order_image);
            SimpleDraweeView circleImage = (SimpleDraweeView) rootView.findViewById(R.id.child_image);
            historyItem.updateWithOrderHistoryImage(image, circleImage);

            BBXTextView title = (BBXTextView) rootView.findViewById(R.id.order_title);
            title.setText(historyItem.getTitle());

            // The subtitle is shown only for a single gift subscription, with the gift title's
            // first characters in bold.
            if (historyItem.hasSingleGiftSubscription()) {
                rootView.findViewById(R.id.order_subtitle).setVisibility(View.VISIBLE);

                String giftTitle = historyItem.getGiftTitle();

                SpannableString modifiedTitle = new SpannableString(giftTitle);

                // Bold the first four characters of the gift title
                modifiedTitle.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        0,
                        4,
                        0);

                BBXTextView subtitle = (BBXTextView) rootView.findViewById(R.id.order_subtitle);
                subtitle.setText(modifiedTitle);
            } else {
                rootView.findViewById(R.id.order_subtitle).setVisibility(View.GONE);
            }

            String pageSubtitle = historyItem.getOrderPageSubtitle();
            // A null or empty page subtitle hides the description view rather than leaving an
            // empty line.
            if (pageSubtitle == null || pageSubtitle.length() == 0) {
                rootView.findViewById(R.id.order_description).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.order_description).setVisibility(View.VISIBLE);

                BBXTextView description = (BBXTextView) rootView.findViewById(R.id.order_description);
                description.setText(historyItem.getOrderPageSubtitle());
            }

            // The header is always clickable in this branch, but a tap only navigates for a BOX
            // item that has a box attached. Subscription headers do nothing when tapped.
            rootView.findViewById(R.id.order_display).setClickable(true);
            rootView.findViewById(R.id.order_display).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyItem != null && historyItem.getType() == OrderHistoryItem.OrderHistoryItemType.BOX) {
                        final BBXBox box = historyItem.getBox();
                        if (box != null) {
                            getNavigationActivity().pushFragment(BoxCollectionFragment.createFragmentForBox(box, false));
                        }
                    }
                }
            });
        } else {
            rootView.findViewById(R.id.order_display).setVisibility(View.GONE);
        }

        // The receipt section appears only when a receipt exists. Every amount in it is formatted
        // with the receipt's own currency code.
        if (historyItem != null && historyItem.getReceipt() != null) {
            Receipt receipt = historyItem.getReceipt();

            rootView.findViewById(R.id.receipt_display).setVisibility(View.VISIBLE);

            String currencyCode = receipt.getCurrency();

            // Any amount that formats to null or empty hides its row through setOptionalText.
            setOptionalText(rootView.findViewById(R.id.subtotal), rootView.findViewById(R.id.subtotal_amount), FormatUtils.formatCurrencyFromString(currencyCode, receipt.getSubtotal()));

            String shippingString = historyItem.getShippingMethodString();
            // With a shipping method name, the name and amount go into the descriptive container
            // and the plain amount is hidden. Without one, only the plain amount view is shown.
            if (shippingString != null && shippingString.length() > 0) {
                ViewVisibilityHelper.setVisibilityPair(rootView, R.id.shipping_no_description_amount, View.GONE, R.id.shipping_descriptive_container, View.VISIBLE);
                setOptionalText(rootView.findViewById(R.id.shipping), rootView.findViewById(R.id.shipping_type), shippingString);

                setOptionalText(rootView.findViewById(R.id.shipping), rootView.findViewById(R.id.shipping_amount), FormatUtils.formatCurrencyFromString(currencyCode, receipt.getShipping()));
            } else {
                ViewVisibilityHelper.setVisibilityPair(rootView, R.id.shipping_descriptive_container, View.GONE, R.id.shipping_no_description_amount, View.VISIBLE);
                setOptionalText(rootView.findViewById(R.id.shipping), rootView.findViewById(R.id.shipping_no_description_amount), FormatUtils.formatCurrencyFromString(currencyCode, receipt.getShipping()));
            }

            // The service fee string is parsed as a double, and the row appears only for positive
            // values. For example, "0.00" hides it and "1.50" shows it.
            if (receipt.getServiceFee() == null || Double.valueOf(receipt.getServiceFee()) <= 0) {
                rootView.findViewById(R.id.service_fee).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.service_fee).setVisibility(View.VISIBLE);
                setOptionalText(rootView.findViewById(R.id.service_fee), rootView.findViewById(R.id.service_fee_amount), FormatUtils.formatCurrencyFromString(currencyCode, receipt.getServiceFee()));
            }

            // INVISIBLE, not GONE, so the tax row keeps its space in the layout for UK and Spain.
            if (Region.isUk() || Region.isSpain()) {
                rootView.findViewById(R.id.tax).setVisibility(View.INVISIBLE);
            } else {
                setOptionalText(rootView.findViewById(R.id.tax), rootView.findViewById(R.id.tax_amount), FormatUtils.formatCurrencyFromString(currencyCode, receipt.getTax()));
            }

            // The discount row is hidden only when the credit is null or exactly zero, so a
            // negative credit is still shown.
            if (receipt.getCredit() == null || Double.valueOf(receipt.getCredit()) == 0) {
                rootView.findViewById(R.id.discount).setVisibility(View.GONE);
            } else {
                // Try set order discount description
                final Order order1 = historyItem.getOrder();
                // A missing order or an empty discount description falls back to the amount-only
                // layout.
                if (order1 == null || order1.getDiscountDescription() == null || order1.getDiscountDescription().length() <= 0) {
                    ViewVisibilityHelper.setVisibilityPair(rootView, R.id.discount_descriptive_container, View.GONE, R.id.discount_non_descriptive_amount, View.VISIBLE);
                    setOptionalText(rootView.findViewById(R.id.discount), rootView.findViewById(R.id.discount_non_descriptive_amount), FormatUtils.formatCurrencyFromString(currencyCode, receipt.getCredit()));
                } else {
                    ViewVisibilityHelper.setVisibilityPair(rootView, R.id.discount_non_descriptive_amount, View.GONE, R.id.discount_descriptive_container, View.VISIBLE);
                    setOptionalText(rootView.findViewById(R.id.discount), rootView.findViewById(R.id.discount_type), order1.getDiscountDescription());
                    setOptionalText(rootView.findViewById(R.id.discount), rootView.findViewById(R.id.discount_amount), FormatUtils.formatCurrencyFromString(currencyCode, receipt.getCredit()));
                }
            }

            // The points row appears only for a non-zero count. For example, 500 points shows
            // "500" plus the capitalized points label, with the value amount prefixed by "-".
            if (receipt.getPointsUsed() == null || receipt.getPointsUsed() == 0) {
                rootView.findViewById(R.id.points).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.points).setVisibility(View.VISIBLE);
                String pointsString = receipt.getPointsUsed() + " " + getString(R.string.points_capitalized);
                setOptionalText(rootView.findViewById(R.id.points), rootView.findViewById(R.id.points_title), pointsString);

                pointsString = "-" + FormatUtils.formatCurrencyFromString(currencyCode, receipt.getPointsUsedValue());
                setOptionalText(rootView.findViewById(R.id.points), rootView.findViewById(R.id.points_amount), pointsString);
            }

            setOptionalText(rootView.findViewById(R.id.total), rootView.findViewById(R.id.total_amount), FormatUtils.formatCurrencyFromString(currencyCode, receipt.getTotal()));

        } else {
            rootView.findViewById(R.id.receipt_display).setVisibility(View.GONE);
        }

        // These titles are upper-cased at runtime from whatever text the layout gives them.
        toUpperCaseText(rootView.findViewById(R.id.payment_method_title));
        toUpperCaseText(rootView.findViewById(R.id.shipping_method_title));
        toUpperCaseText(rootView.findViewById(R.id.billing_address_title));
        toUpperCaseText(rootView.findViewById(R.id.shipping_address_title));

        String newString = null;
        // The masked card text is built only from a non-empty last-four value. Without it,
        // newString stays null and the payment row is hidden.
        if (historyItem.creditCardLast4() != null && !historyItem.creditCardLast4().equals("")) {
            newString = "**** " + historyItem.creditCardLast4();
        }

        // The card-type icon is set only when card digits exist, so a hidden row never needs an
        // icon.
        if (newString != null) {
            ImageView imageView = (ImageView) rootView.findViewById(R.id.credit_card_icon);
            imageView.setImageResource(historyItem.creditCardType().imageResource());
        }
        setOptionalText(rootView.findViewById(R.id.payment_method), rootView.findViewById(R.id.credit_card_last_4), newString);

        setOptionalText(rootView.findViewById(R.id.shipping_method), rootView.findViewById(R.id.shipping_method_text), historyItem.getShippingMethodString());

        setOptionalText(rootView.findViewById(R.id.billing_address_section), rootView.findViewById(R.id.billing_address), historyItem.getBillingAddressString(true));

        setOptionalText(rootView.findViewById(R.id.shipping_address_section), rootView.findViewById(R.id.shipping_address), historyItem.getShippingAddressString(true));

        // Visibility follows allowsReorder. The label below is singular only when exactly one
        // product is already loaded at this point.
        rootView.findViewById(R.id.reorder_all_button).setVisibility(historyItem.allowsReorder() ? View.VISIBLE : View.GONE);

        TextView tv = (TextView) rootView.findViewById(R.id.reorder_all_button);

        tv.setText(getStringSafe(orderProducts != null && orderProducts.size() == 1 ? R.string.reorder : R.string.reorder_all));

        rootView.findViewById(R.id.reorder_all_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count is taken from historyItem's product list, while the loop below indexes
                // the orderProducts field, which is filled by the load callback.
                availableCount = 0;
                for (Product product : historyItem.getOrderProducts()) {
                    if (product.getCartAvailability() == Product.Availability.AVAILABLE && !product.isSubscription()) {
                        availableCount++;
                    }
                }
                // Nothing happens when no product is both AVAILABLE and not a subscription. In
                // that case no loading modal is shown.
                if (availableCount > 0) {
                    getNavigationActivity().showLoading(getStringSafe(R.string.default_loading));

                    for (int i = 0; i < orderProducts.size(); i++) {
                        Product product = orderProducts.get(i);

                        // Subscriptions are not counted above and never added to the cart. Each
                        // product that is added gets its own request and callback.
                        if (product.getCartAvailability() == Product.Availability.AVAILABLE && !product.isSubscription()) {

                            // Quantity uses the same precedence as the row display: choice, then
                            // ordered quantity, then 1.
                            Item choice = orderChoices.get(i);
                            OrderItem orderItem = orderItems.get(i);

                            int qty;
                            if (choice == null) {
                                if (orderItem == null) {
                                    qty = 1;
                                } else {
                                    qty = orderItem.getQtyOrdered();
                                }
                            } else {
                                qty = choice.getQuantity();
                            }

                            // A new CartLoadCallback is created for each request, so each one
                            // reports back on its own.
                            CartLoadCallback callback = new CartLoadCallback(OrderDetailFragment.this);
                            CartManager.getInstance().addCartItem(product.getProductId(), qty, callback);
                        }
                    }
                }
            }
        });

        return rootView;
    }

    // Helpers

    @Override
    public void update() {
        // Rebinds a single row in place. rowView must point at the row's view, and updateIndex at
        // its position in the parallel lists.
        if (rowView != null) {
            // An out-of-range index skips the rebind, but rowView is still cleared below.
            if (orderProducts != null && orderProducts.size() > updateIndex && updateIndex >= 0) {
                Product product = orderProducts.get(updateIndex);
                Item choice = orderChoices.get(updateIndex);
                OrderItem orderItem = orderItems.get(updateIndex);

                int qtyPendingShipment;
                if (orderItem != null) {
                    // Same derivation as in the load callback. For example, 4 ordered and 4
                    // shipped gives 0, which hides the pending label.
                    qtyPendingShipment = orderItem.getQtyOrdered().intValue() - orderItem.getQtyShipped().intValue();
                } else {
                    qtyPendingShipment = 0;
                }

                int qtyRefunded;
                if (orderItem != null) {
                    qtyRefunded = orderItem.getQtyRefunded();
                } else {
                    qtyRefunded = 0;
                }

                int qty;
                if (choice == null) {
                    if (orderItem == null) {
                        qty = 1;
                    } else {
                        qty = orderItem.getQtyOrdered();
                    }
                } else {
                    qty = choice.getQuantity();
                }

                String giftTitle = null;
                if (orderItem != null) {
                    giftTitle = orderItem.getGiftTitle();
                }

                bindProductRow(updateIndex, qtyPendingShipment, qtyRefunded, qty, product, rowView, giftTitle);
            }
            // Clearing rowView makes later calls no-ops until a row is chosen again.
            rowView = null;
        }
    }

    /**
     * The view must be a BBXTextView, or the cast fails. A null text is left untouched.
     */
    public final void toUpperCaseText(View view) {
        BBXTextView textView = (BBXTextView) view;
        if (textView.getText() != null) {
            textView.setText(textView.getText().toString().toUpperCase());
        }
    }

    /**
     * A null or empty text hides the whole container, not just the label. A non-empty text makes
     * it visible again and requires view to be a BBXTextView.
     */
    public final void setOptionalText(View container, View view, String text) {
        if (text == null || text.equals("")) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            BBXTextView textView = (BBXTextView) view;
            textView.setText(text);
        }
    }

    /**
     * Binds one product row. When the product has a parent, the parent drives the image, price,
     * rating, review state and favorite state, and the child supplies the small image and the
     * title. The position is passed to the review listeners.
     */
    public final void bindProductRow(final int position, int qtyPendingShipment, int qtyRefunded, int qty, final Product product, View itemView, final String giftTitle) {

        BBXFeedItem item = new BBXFeedItem(
                product.getPrimaryImage(),
                product.getTitle(),
                product.getRating(),
                "product",
                product.getPrice(),
                product.getValuePrice(),
                product.getProductId(),
                product.isReviewable(),
                false,
                Boolean.TRUE,
                ListState.isInAnyList(product.getProductId()),
                product.isReviewable(),
                product.getReviewCount(),
                product.isFreeShipping()
        );

        BBXFeedItem productItem;
        // With a parent, item describes the child and productItem the parent. Without one,
        // productItem takes the product itself and item becomes null, which marks the row as
        // having no child.
        if (product.getParent() != null) {
            Product parent = product.getParent();
            productItem = new BBXFeedItem(
                    parent.getPrimaryImage(),
                    parent.getTitle(),
                    parent.getRating(),
                    "product",
                    parent.getPrice(),
                    parent.getValuePrice(),
                    parent.getProductId(),
                    parent.isReviewable(),
                    parent.isReviewable(),
                    parent.isFavorite(),
                    ListState.isInAnyList(parent.getProductId()),
                    parent.isReviewable(),
                    parent.getReviewCount(),
                    parent.isFreeShipping());
        } else {
            productItem = item;
            item = null;
        }

        SimpleDraweeView imageView = ((SimpleDraweeView) itemView.findViewById(com.facebook.R.id.image));


        TextView priceText = (BBXTextView) itemView.findViewById(R.id.price_view);


        final Integer productId = product.getProductId();
        final String productName = productItem.getName();

        // -1 is passed through unchanged to ImageUtils.loadImage. The child image is loaded only
        // when a child item exists.
        ImageUtils.loadImage(productItem.getImage(), imageView, -1);
        if (item != null) {
            SimpleDraweeView childImage = (SimpleDraweeView) itemView.findViewById(R.id.child_image);
            ImageUtils.loadImage(item.getImage(), childImage, -1);
        }

        // All three feedback checks are keyed by productItem's identifier, so a child row reports
        // its parent's review state.
        boolean canSubmitFeedback = FeedbackStatusHolder.getInstance().canSubmitFeedback(productItem.getIdentifier());

        boolean reviewed = FeedbackStatusHolder.getInstance().hasFeedbackGiven(productItem.getIdentifier());
        boolean hasReviewed = FeedbackStatusHolder.getInstance().hasReviewed(productItem.getIdentifier());

        BBXTextView disclaimer = ((BBXTextView) itemView.findViewById(R.id.reviewed_title));
        RelativeLayout reviewButton = (RelativeLayout) itemView.findViewById(R.id.review_button);
        ImageView check = (ImageView) itemView.findViewById(R.id.reviewed_tick);
        // Once either reviewed flag is set, the row shows the checked "reviewed" label and a no-op
        // listener replaces any earlier one. This matters because rows can be rebound by update().
        if (reviewed || hasReviewed) {
            disclaimer.setText(getStringSafe(R.string.reviewed_capitalized).toUpperCase());
            check.setVisibility(View.VISIBLE);
            reviewButton.setOnClickListener(new NoOpClickListener(this));
            reviewButton.setBackgroundResource(R.drawable.background_white_creamsicle_border_selector);
            disclaimer.setTextColor(ThemeColors.getPeachColor());
        } else if (canSubmitFeedback) {
            disclaimer.setText(getStringSafe(R.string.review_capitalized).toUpperCase());
            check.setVisibility(View.GONE);
            reviewButton.setOnClickListener(new FeedItemFeedbackClickListener(OrderDetailFragment.this, itemView, position, productItem));
            reviewButton.setBackgroundResource(R.drawable.background_white_grey_dark_border_selector);
            disclaimer.setTextColor(ThemeColors.getDarkGrayColor());
        } else {
            disclaimer.setText(getStringSafe(R.string.review_capitalized).toUpperCase());
            check.setVisibility(View.GONE);
            reviewButton.setOnClickListener(new FeedItemReviewClickListener(OrderDetailFragment.this, itemView, position, productItem));
            reviewButton.setBackgroundResource(R.drawable.background_white_grey_dark_border_selector);
            disclaimer.setTextColor(ThemeColors.getDarkGrayColor());
        }

        ((RatingView) itemView.findViewById(R.id.rating_view)).setRating(productItem.getRating());

        BBXTextView titleText = (BBXTextView) itemView.findViewById(com.facebook.R.id.title);
        // The child's name is shown when one exists, otherwise the parent's or the product's own
        // name.
        titleText.setText(item != null ? item.getName() : productItem.getName());

        priceText.setText(FormatUtils.formatPrice(productItem.getPrice()));

        // A zero or negative quantity hides the quantity label.
        if (qty > 0) {
            itemView.findViewById(R.id.qty_text_view).setVisibility(View.VISIBLE);
            ((TextView) itemView.findViewById(R.id.qty_text_view)).setText(String.format(getStringSafe(R.string.qty_with_number), qty));
        } else {
            itemView.findViewById(R.id.qty_text_view).setVisibility(View.GONE);
        }

        // Pending-shipment counts are shown only in the US region and only when positive.
        if (qtyPendingShipment > 0 && Region.isUs()) {
            itemView.findViewById(R.id.qty_pending_shipment).setVisibility(View.VISIBLE);
            ((TextView) itemView.findViewById(R.id.qty_pending_shipment)).setText(String.format(getStringSafe(R.string.qty_pending_shipment_with_number).toUpperCase(), qtyPendingShipment));
        } else {
            itemView.findViewById(R.id.qty_pending_shipment).setVisibility(View.GONE);
        }

        // The refunded label is formatted first and then upper-cased. The pending label instead
        // upper-cases its format string before formatting.
        if (qtyRefunded > 0) {
            itemView.findViewById(R.id.qty_refunded).setVisibility(View.VISIBLE);
            ((TextView) itemView.findViewById(R.id.qty_refunded)).setText(String.format(getStringSafe(R.string.qty_refunded_with_number), qtyRefunded).toUpperCase());
        } else {
            itemView.findViewById(R.id.qty_refunded).setVisibility(View.GONE);
        }

        Button buyButton = ((BBXButton) itemView.findViewById(R.id.add_button));
        // The "add" button type decides whether the button is active. Availability is then checked
        // on the product itself, not on productItem.
        if (productItem.getPageButtonType().equals("add")) {
            buyButton.setText(getResources().getString(R.string.add_to_cart_all_caps));

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap fetches the full product through the cache before opening the add
                    // dialog. A failed fetch shows the general load error instead.
                    ProductCache.fetchProduct(productId, new ApiCallback() {
                        @Override
                        public void success(Object object, Response response) {
                            AddProductDialog modal = AddProductDialog.newInstance((Product) object);
                            OrderDetailFragment.this.getNavigationActivity().showFragment(modal, "modal.add.to.cart");
                        }

                        @Override
                        public void failure(ApiError error) {
                            ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.general_error_title, R.string.load_error_body, null);
                        }
                    });
                }
            });
        } else {
            // WAITLIST shows out-of-stock. Any other non-"add" state shows discontinued.
            if (product.getCartAvailability() == Product.Availability.WAITLIST) {
                buyButton.setBackgroundColor(ThemeColors.getMediumGrayColor());
                buyButton.setText(getResources().getString(R.string.out_of_stock_all_caps));
            } else {
                buyButton.setBackgroundColor(ThemeColors.getSilverColor());
                buyButton.setText(getResources().getString(R.string.discontinued_all_caps));
            }
            // Clearing the listener stops a rebound row from keeping an earlier add-to-cart
            // handler.
            buyButton.setOnClickListener(null);
        }


        final BBXFavoriteImageView viewFavoriteButton = ((BBXFavoriteImageView) itemView.findViewById(R.id.favorite_button));
        viewFavoriteButton.setClickable(true);
        final RelativeLayout tap_helper = (RelativeLayout) itemView.findViewById(R.id.favorite_tap_helper);
        tap_helper.setClickable(true);

        // Non-favoritable items hide both the heart and its larger tap area. Otherwise both open
        // the same list dialog.
        if (!productItem.getIsFavoritable()) {
            viewFavoriteButton.setVisibility(View.GONE);
            tap_helper.setVisibility(View.GONE);
        } else {
            viewFavoriteButton.setIsFavorite(ListState.isInAnyList(productItem.getIdentifier()));
            viewFavoriteButton.setProductId(productItem.getIdentifier());
            viewFavoriteButton.setItem(productItem);

            final SimpleDraweeView finalImageView = imageView;
            viewFavoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFavoriteDialog(OrderDetailFragment.this, viewFavoriteButton, productId, productName, finalImageView);
                }
            });

            final SimpleDraweeView finalImageView1 = imageView;
            tap_helper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFavoriteDialog(OrderDetailFragment.this, viewFavoriteButton, productId, productName, finalImageView1);
                }
            });
        }

        // Navigation opens the parent product when there is a parent id, otherwise the product
        // itself.
        Integer navProductId = product.getParentProductId() != null ? product.getParentProductId() : productId;
        // The navigation title is the displayed product name, followed by the gift title through
        // StringUtils.join with a newline when a gift title is present.
        final String navTitle = productItem.getName() + (giftTitle != null && giftTitle.length() > 0 ? StringUtils.join("\n", giftTitle) : "");

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title is set after pushing, so it applies alongside the newly shown product
                // page.
                OrderDetailFragment.this.getNavigationActivity().pushFragment(ProductFragment.newInstanceById(navProductId, false));
                OrderDetailFragment.this.getNavigationActivity().setNavigationTitle(navTitle);
            }
        });
    }

    /**
     * Opens the add-to-list modal using the row's current image drawable.
     */
    public static void showFavoriteDialog(OrderDetailFragment fragment, BBXFavoriteImageView viewFavoriteButton, Integer productId, String productName, ImageView imageView) {

        ActionActivity modal = AddToListFragment.create(productId, productName, imageView.getDrawable(), false);
        // FavoriteImageUpdateRunnable is stored as the modal's pending action, with the heart view
        // and product id it needs.
        modal.pendingAction = new FavoriteImageUpdateRunnable(fragment, viewFavoriteButton, productId);
        fragment.getNavigationActivity().showFragment(modal, "modal.list.add");
    }
}
