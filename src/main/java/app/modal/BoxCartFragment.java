/*
 * Shows the ship-with-box add-on cart as a modal or, in add-on mode, as an embedded panel.
 * onCreateView hides both containers and calls updateView, which picks one of four layouts from
 * the add-on state: item list, empty cart, closed cart or non-subscriber. For the list, syncAddOns
 * keeps choices and displayItems matched to the controller's add-ons, and CartAdapter draws a
 * header, one row per choice and a footer. The header and footer read totals from
 * recalculateTotals, which PromotionCallback can re-run after setting promoDiscount. Quantity
 * changes go through changeQuantity; in add-on mode the fragment is also a controller listener
 * between onResume and onPause.
 */
package app.modal;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.room.EnumHelpers;

import animation.AnimationHelper;
import animation.ThemeColors;

import app.api.ProductCache;
import app.cylevan.AddOnsFragment;
import app.discover.PromotionTextUtils;
import app.helpers.ChallengeLauncher;
import app.helpers.StringUtils;
import app.shop.ProductFragment;
import app.ui.ActionActivity;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactor.BoxFactorType;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;
import com.calvitec.calvitec.models.cylevan.Promotion;
import com.calvitec.calvitec.models.general.BBXPrice;
import com.calvitec.calvitec.models.general.Tuple;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.product.ProductImage;
import com.calvitec.calvitec.models.product.ProductOption;
import com.calvitec.calvitec.views.OfferTextBannerView;
import com.facebook.drawee.view.SimpleDraweeView;

import app.listeners.ScreenTitleProvider;
import network.ApiCallback;
import network.ApiError;
import reporting.ErrorReporter;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class BoxCartFragment extends ActionActivity implements ScreenTitleProvider {
    /**
     * updateView compares the result of EnumHelpers.getAddOnState() with this value and skips all rendering when they
     * match.
     */
    public int boxState = 5;
    /**
     * List backing the adapter: a null header at index 0, then the choices in the same order, then
     * a null footer, so choice i sits at displayItems index i + 1.
     */
    public ArrayList<BoxFactorOptionChoice> displayItems;
    public ScrollView scrollView;
    public LinearLayout container;
    public Integer boxId;
    /**
     * Add-on choices for boxId; null until the first syncAddOns call, which decides between
     * building the lists and merging into them.
     */
    public ArrayList<BoxFactorOptionChoice> choices;
    public CartAdapter adapter;
    /**
     * Starts true so the first header or footer bind computes the totals; recalculateTotals clears
     * it.
     */
    public boolean needsRefresh = true;
    public double totalCost = 0;
    /**
     * Undiscounted sum of choice costs plus promoDiscount; the footer shows it as the subtotal and
     * compares it with totalCost.
     */
    public double originalTotal = 0.0;
    /**
     * Set by PromotionCallback from the promotion's discount string; only positive values are
     * added to originalTotal.
     */
    public double promoDiscount = 0.0;
    /**
     * Sum of choice quantities, not the number of rows.
     */
    public int itemCount = 0;
    /**
     * Reset to "USD" on each recalculation and then replaced by the currency of the last product
     * whose price has one.
     */
    public String currency = "USD";
    public boolean showBoxImage = false;
    /**
     * In add-on mode the navbar is hidden, the modal is neither animated nor dismissed, the list
     * container is resized to its content and the fragment listens to the controller.
     */
    public boolean addOnMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View onCreateView(LayoutInflater i, ViewGroup p, Bundle savedInstanceState) {
        View v = i.inflate(R.layout.modal_fragment_box_cart, p, false);

        v.findViewById(R.id.navbar_x_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().dismissModal("modal.box.cart");
            }
        });

        // Both containers start hidden so that only the one chosen by updateView becomes visible.
        scrollView = (ScrollView) v.findViewById(R.id.scroll_view);
        container = (LinearLayout) v.findViewById(R.id.container);
        scrollView.setVisibility(View.GONE);
        container.setVisibility(View.GONE);


        // Needs scrollView and container set, since every state clears or fills them.
        updateView(v);




        // animate in
        if (!addOnMode) {
            // Slides the view up from the modal's full height to zero over 300 ms.
            AnimationHelper.translate(v, 0f, 0f, (float) getMainActivity().getModalView().getHeight(), 0f, 300, null);
        } else {
            v.findViewById(R.id.navbar).setVisibility(View.GONE);
        }

        // The promotion section exists only in some layouts; where it does, PromotionCallback
        // shows or hides it and feeds the discount into the totals.
        View promoView = v.findViewById(R.id.promotionInfo);
        if (promoView != null) {
            PromotionTextUtils.setPromotionDetails(getResources(), (TextView)promoView.findViewById(R.id.promotionDetails));

            BoxFactorController b = new BoxFactorController();
            b.fetchPromotion(new PromotionCallback(this, promoView));

        }
        return v;
    }

    /**
     * Change quantity of an add-on in the cart
     */
    public static void changeQuantity(final BoxCartFragment f, View v, int quantity, final BoxFactorOptionChoice item, Integer productId, Tuple productTuple) {
        // quantity is a delta, not a new value: a current quantity of 3 with -1 gives q = 2 and
        // sends -1 to the controller, while the remove button's -3 gives q = 0 and opens the
        // removal dialog instead.
        int q = item.getQuantity() + quantity;
        if (q == 0) {
            // launch dialog
            final Integer boxId = f.boxId;
            // The source string tells the dialog which screen started the removal.
            final String source = f.addOnMode ? "addon_receipt" : "box_cart";
            RemoveAddOnFragment d = new RemoveAddOnFragment();
            d.productId = productId;
            d.boxId = boxId;
            d.source = source;
            f.getMainActivity().showFragment(d, "modal.addon.remove");
            // The dialog gets parentFragment only after showFragment returns.
            d.parentFragment = f;


        } else {
            // The controller receives the delta, not q; AddOptionCallback gets the same delta,
            // product id and product tuple.
            BoxFactorController.updateAddOnQuantity(productId, quantity, new AddOptionCallback(f, quantity, productId, productTuple));
        }

    }
    /**
     * Refresh UI contents, only if necessary
     */
    @Override
    public void refresh() {
        // Compares the raw state stored in boxState, not its ordinal index; when no re-sync is
        // needed, updateView returns early unless the add-on state has changed.
        boolean newItemsAvailable = BoxFactorController.getChoices(BoxFactorType.ADD_ON, boxId).size() >= 1;
        if (newItemsAvailable && boxState == 1) {
            // re-render the content
            this.needsRefresh = true;
            syncAddOns();
        } else {
            // make sure cart contents are up to date
            updateView(this.getView());
        }
    }

    /**
     * Same destination in both modes; only the modal dismissal and the event's source label
     * differ.
     */
    public void openBoxBrowse() {
        // open box browse
        if (!addOnMode) {
            getMainActivity().dismissModal("modal.box.cart");
        }
        getMainActivity().pushFragment(AddOnsFragment.newInstance(boxId));
        EventTracker.logAddOnGridViewed(boxId, addOnMode ?  "addon_tab" : "box_cart");
    }

    public void recalculateTotals() {
        // Skipped while needsRefresh is false, so repeated header and footer binds reuse the last
        // totals.
        if (needsRefresh) {
            // refresh with latest options and product info
            ArrayList<Tuple> products = new ArrayList<>();
            boolean dropped = false;
            // Walks backwards so removals do not shift the indices still to visit, and inserts at
            // the front so products[i] matches choices[i] afterwards. Example: [A, B without
            // option id, C] leaves choices [A, C] and products [A, C], and removes B from
            // displayItems index 2.
            for (int i = choices.size() - 1; i >= 0; i--) {
                BoxFactorOptionChoice choice = choices.get(i);
                if (choice.getBoxFactorOptionId() != null) {
                    products.add(0, ProductCache.findProductOption(choice.getProductId()));
                } else {
                    // A choice without an option id is dropped from choices and from displayItems,
                    // which is shifted by one because of the header.
                    choices.remove(i);
                    displayItems.remove(i + 1);
                    dropped = true;
                }
            }
            if (dropped && adapter != null) {
                adapter.notifyDataSetChanged();
            }


            totalCost = 0;
            originalTotal = 0;
            itemCount = 0;
            currency = "USD";
            // A null tuple for a choice throws on products.get(i).x and skips that choice
            // entirely.
            for (int i = 0; i < choices.size(); i++) {
                Product p;
                BoxFactorOptionChoice choice;
                try {
                    p = (Product) products.get(i).x;
                    choice = choices.get(i);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                    continue;
                }
                try {
                    // If getCost throws, the lines after it are skipped for that choice, so
                    // neither total nor the currency changes.
                    totalCost += choice.getCost();
                    originalTotal += choice.getOriginalCost();
                    currency = p.getPrice().getCurrency() != null ? p.getPrice().getCurrency() : currency;
                } catch (Exception ex) {
                    // dont account for the missing cost if null
                }
                try {
                    itemCount += choice.getQuantity();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }

            if (promoDiscount > 0) {
                // Adds the promotion amount to the subtotal only, so it widens the gap that the
                // footer shows as a discount.
                originalTotal += promoDiscount;
            }
        }
        // Cleared even when no recalculation ran.
        needsRefresh = false;
    }

    public void updateView(View rootView) {
        // determine the type of cart
        int newState = EnumHelpers.getAddOnState();
        if (newState == this.boxState) {
            return;
        }
        this.boxState = newState;

        // Clears what the previous state added before the new state fills its own container.
        scrollView.removeAllViews();
        scrollView.setVisibility(View.GONE);
        
        container.setVisibility(View.GONE);
        setListAdapter(null);
        // Dropping the adapter first keeps syncAddOns from notifying an adapter whose list is
        // about to be replaced.
        this.adapter = null;
        
        // Branches on the ordinal index of the state, while the early return above compares raw
        // state values.
        switch (EnumHelpers.ordinalIndex(newState)) {
            case 0: {
                // cart with add-ons
                container.setVisibility(View.VISIBLE);
                // Builds or merges displayItems before the adapter wraps that same list.
                syncAddOns();

                adapter = new CartAdapter(displayItems);
                setListAdapter(adapter);
                adapter.notifyDataSetChanged();

                break;
            }
            case 1: {
                // empty cart
                View v = View.inflate(getContext(), R.layout.view_box_cart_empty, null);
                scrollView.addView(v);
                scrollView.setVisibility(View.VISIBLE);

                ImageView imageView = (ImageView) v.findViewById(R.id.boxes_image);
                // showBoxImage picks between the two box artworks.
                imageView.setImageResource(showBoxImage ? R.drawable.shopwithbox_separate : R.drawable.shopwithbox);

                // Button and splash colours come from the accent colour for boxId.
                v.findViewById(R.id.view_products_button).setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColorFor(boxId)));

                v.findViewById(R.id.splash1).setBackgroundColor(ThemeColors.getAccentColorFor(boxId));

                final SpannableString bannerText = BoxFactorController.getOfferText();

                String boxName = BoxFactorController.getBoxName();
                String billingDay = BoxFactorController.getBillingDay();
                String billingMonth = BoxFactorController.getBillingMonth();


                TextView billingInfoLabel = (TextView) v.findViewById(R.id.billing_info_text_view);
                // Billing day, month and box name come from the controller and are placed into the
                // sentence as returned.
                billingInfoLabel.setText("You will be automatically billed on the\n" + billingDay + " of " + billingMonth + " and your purchases will\nship (for free!) with your " + boxName + " box.");

                v.findViewById(R.id.view_products_button).setOnClickListener(new CallbackClickListener(this));

                // The offer banner is shown only while the controller has offer text.
                if (bannerText != null) {
                    v.findViewById(R.id.offer_text_banner).setVisibility(View.VISIBLE);
                    OfferTextBannerView ob = (OfferTextBannerView)v.findViewById(R.id.offer_text_banner);
                    ob.setOfferText(bannerText);
                }  else {
                    v.findViewById(R.id.offer_text_banner).setVisibility(View.GONE);
                }

                if (addOnMode) {
                    v.findViewById(R.id.boxes_image).setVisibility(View.GONE);
                }

                break;
            }
            case 2: {
                // cart closed
                View v = View.inflate(getContext(), R.layout.view_box_cart_closed, null);
                scrollView.addView(v);
                scrollView.setVisibility(View.VISIBLE);

                // The closed-cart layout keys its artwork and accent colour on the gender code
                // rather than on boxId.
                Integer gender = BoxFactorController.getGender();
                boolean menBox = ChallengeLauncher.isMenCode(gender);

                ImageView imageView = (ImageView)v.findViewById(R.id.box_products_image_view);
                imageView.setImageResource(menBox ? R.drawable.shopwithbox_separate : R.drawable.shopwithbox);

                v.findViewById(R.id.splash1).setBackgroundColor(ThemeColors.getAccentColorFor(gender));

                String boxName = BoxFactorController.getBoxName();
                String billingMonth = BoxFactorController.getBillingMonth();
                String billingDay = BoxFactorController.getBillingDay();
                String nextMonth = BoxFactorController.getNextMonth();

                // Gender code 2 gets "early " plus the billing month; other codes get "mid-month".
                String availability = "mid-month";
                if (gender.intValue() == 2) {
                    availability = StringUtils.concat("early ", billingMonth);
                }

                TextView availabilityInfoLabel = (TextView) v.findViewById(R.id.next_availability_text_view);
                availabilityInfoLabel.setText("Ship With Box products\nfor " + boxName +" will be available to shop\n" + availability + ".");

                // The listener receives the billing day, billing month and next month.
                v.findViewById(R.id.learn_button).setOnClickListener(new ShipWithBoxClickListener(this, billingDay, billingMonth, nextMonth));

                break;
            }
            case 3: {
                // non-subscriber
                View v = View.inflate(getContext(), R.layout.view_box_cart_non_subscriber, null);
                scrollView.addView(v);
                scrollView.setVisibility(View.VISIBLE);

                v.findViewById(R.id.subscribe_button).setOnClickListener(new SubscribeClickListener(this));
            }
            default:
                break;
        }
    }

    /**
     * Map shipping box cart and it's UI representation
     */
    public void syncAddOns() {
        // Merges by product id. Example: choices [A, B] and displayItems [null, A, B, null] with
        // controller add-ons [B, C] copy B's quantity, remove A to give [B] and [null, B, null],
        // then append C: choices [B, C] and, after the footer is removed and re-added, [null, B,
        // C, null].
        if (choices != null) {
            ArrayList<BoxFactorOptionChoice> newChoices = BoxFactorController.getChoices(BoxFactorType.ADD_ON, boxId);
            ArrayList<BoxFactorOptionChoice> toAdd = new ArrayList<>();
            ArrayList<Integer> toRemove = new ArrayList<>();



            for (BoxFactorOptionChoice newItem : newChoices) {
                boolean found = false;
                for (BoxFactorOptionChoice existingItem : choices) {
                    // A product id repeated in the controller list counts as one match and the
                    // last match's quantity wins.
                    if (newItem.getProductId().equals(existingItem.getProductId())) {
                        found = true;
                    }
                }
                if (!found) {
                    toAdd.add(newItem);
                }
            }
            for (BoxFactorOptionChoice existingItem : choices) {
                boolean found = false;
                for (BoxFactorOptionChoice newItem : newChoices) {
                    if (existingItem.getProductId().equals(newItem.getProductId())) {
                        existingItem.setQuantity(newItem.getQuantity());
                        found = true;
                    }
                }
                if (!found) {
                    toRemove.add(existingItem.getProductId());
                }
            }

            for (int i = choices.size() - 1; i >= 0; i--) {
                if (toRemove.contains(choices.get(i).getProductId())) {
                    choices.remove(i);
                    // Offset by one because of the header at index 0.
                    displayItems.remove(i + 1);
                }
            }

            choices.addAll(toAdd);
            displayItems.remove(displayItems.size() - 1);
            displayItems.addAll(toAdd);


        } else {
            // First call: choices is the list the controller returns, and displayItems is a
            // shallow ArrayList clone of it with the header added in front.
            choices = BoxFactorController.getChoices(BoxFactorType.ADD_ON, boxId);
            displayItems = (ArrayList<BoxFactorOptionChoice>) choices.clone();
            displayItems.add(0, null);
        }
        displayItems.add(null);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        // Shifts past the header; the header at -1 and the footer at choices.size() fail the
        // bounds check and are ignored.
        position -= 1;
        if (position < choices.size() && position >= 0) {
            BoxFactorOptionChoice item = choices.get(position);
            if (!addOnMode) {
                getMainActivity().dismissModal("modal.box.cart");
            }
            // Opens the product from the tuple's x element, as the row's own click handler does.
            Tuple p = ProductCache.findProductOption(item.getProductId());
            getMainActivity().pushFragment(ProductFragment.newInstance((Product) p.x));
        }
    }

    public class CartAdapter extends ArrayAdapter<BoxFactorOptionChoice> {
        public final BoxCartFragment owner = BoxCartFragment.this;

        public CartAdapter(ArrayList<BoxFactorOptionChoice> items) {
            super(BoxCartFragment.this.getHostActivity(), 0, items);
        }

        @Override
        public int getViewTypeCount() {
            // Three row types: 0 header, 1 add-on, 2 footer.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            // The footer position comes from choices.size(), so choices and displayItems must stay
            // in step for the footer to be found.
            if (position == choices.size() + 1) {
                return 2;
            }
            return 1;
        }

        public final void bindItem(final View v, final BoxFactorOptionChoice choice) {
            // The tuple holds the Product in x and, when the add-on is a specific option, a
            // ProductOption in y.
            final Tuple p = ProductCache.findProductOption(choice.getProductId());

            if (p ==
                    null) {
                // problem finding the product in the cache
                return;
            }
            // Uses the option's product id when there is an option, otherwise the product's own
            // id.
            Integer productId = p.y != null ? ((ProductOption) p.y).getProductId() : ((Product) p.x).getProductId();

            v.findViewById(R.id.x_helper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    // Passes minus the full quantity, so the new quantity is 0 and changeQuantity
                    // opens the removal dialog.
                    BoxCartFragment.changeQuantity(BoxCartFragment.this, v, -choice.getQuantity(), choice, productId, p);
                }
            });

            // set click to open product view
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v1) {
                    if (!addOnMode) {
                        getMainActivity().dismissModal("modal.box.cart");
                    }
                    getMainActivity().pushFragment(ProductFragment.newInstance((Product) p.x));
                }
            });
            // With an option that has a large image at index 0, that image is shown; otherwise the
            // primary image. Without a primary image the image view is hidden.
            if (((Product) p.x).getPrimaryImage() != null) {
                if (p.y == null) {
                    ImageUtils.loadImage(((Product) p.x).getPrimaryImage(), (SimpleDraweeView) v.findViewById(R.id.card_image_view), -1);
                } else if (((Product) p.x).hasOptionImage(0, ProductImage.Size.LARGE, ((ProductOption) p.y).getOptionId())) {
                    ImageUtils.loadImage(((Product) p.x).getImage(0, ProductImage.Size.LARGE, ((ProductOption) p.y).getOptionId()), (SimpleDraweeView) v.findViewById(R.id.card_image_view), -1);
                } else {
                    ImageUtils.loadImage(((Product) p.x).getPrimaryImage(), (SimpleDraweeView) v.findViewById(R.id.card_image_view), -1);
                }
            } else {
                v.findViewById(R.id.card_image_view).setVisibility(View.GONE);
            }

            if (p.x != null) {
                final TextView priceLabel = (TextView) v.findViewById(R.id.price_view);
                TextView oldPriceLabel = (TextView) v.findViewById(R.id.old_price_view);
                // Without a value price the struck-out old price is hidden and the price turns
                // medium grey.
                if (((Product) p.x).getValuePrice() != null) {
                    oldPriceLabel.setText(FormatUtils.formatPrice(((Product) p.x).getValuePrice()));
                } else {
                    oldPriceLabel.setVisibility(View.GONE);
                    priceLabel.setTextColor(ThemeColors.getMediumGrayColor());
                }
                if (((Product) p.x).getPrice() != null) {
                    priceLabel.setText(FormatUtils.formatPrice(((Product) p.x).getPrice()));
                } else {
                    priceLabel.setVisibility(View.GONE);
                }

                TextView title = (TextView) v.findViewById(R.id.title_text_view);
                // Prefers the option's title and falls back to the product title when there is no
                // option or the option has no title.
                title.setText(p.y != null ? (((ProductOption) p.y).getTitle() != null ? ((ProductOption) p.y).getTitle() : ((Product) p.x).getTitle()) : ((Product) p.x).getTitle());


                TextView qty = (TextView) v.findViewById(R.id.qty_text_view);
                qty.setText("Qty " + choice.getQuantity());
                v.findViewById(R.id.minus_helper).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        BoxCartFragment.changeQuantity(BoxCartFragment.this, v, -1, choice, productId, p);
                    }
                });
                v.findViewById(R.id.plus_helper).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        BoxCartFragment.changeQuantity(BoxCartFragment.this, v, 1, choice, productId, p);
                    }
                });
            }


        }

        /**
         * In add-on mode the container is given an explicit height, presumably so the list fits
         * the parent without scrolling on its own.
         */
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (addOnMode) {
                // adjust the size of the list and parent view to match the content
                SpannableString bannerText = BoxFactorController.getOfferText();
                boolean shouldGiveDiscount = false;
                // Heights are in dp. Example: banner present, no discounted add-on, 3 rows: 94 +
                // 568 + 3 × 196 + 60 = 1310 dp, or 2620 px at density 2.
                int headerHeight = bannerText == null ? 0 : 94;
                // Reads the add-ons of the controller's current box id, not boxId.
                ArrayList<BoxFactorOptionChoice> addOns = BoxFactorController.getChoices(BoxFactorType.ADD_ON, BoxFactorController.getCurrentBoxId());
                for (BoxFactorOptionChoice choice : addOns) {
                    if (choice.getDiscountPrice() != null) {
                        shouldGiveDiscount = true;
                        break;
                    }
                }
                if (shouldGiveDiscount) {
                    headerHeight += 600;
                } else {
                    headerHeight += 568;
                }

                final float density = getResources().getDisplayMetrics().density;
                // displayItems.size() - 2 leaves out the null header and footer.
                int newHeight = (int) ((headerHeight + ((displayItems.size() - 2) * 196) + 60) * density);

                RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams)container.getLayoutParams());
                lp.height = newHeight;
                container.setLayoutParams(lp);

            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            final SpannableString bannerText = BoxFactorController.getOfferText();


            View v = convertView;
            // Recycled views are reused as they are, so the header's banner or plain layout is
            // chosen only when the view is first inflated.
            if (v == null) {
                switch (type) {
                    case 0: {
                        if (bannerText != null) {
                            v = getHostActivity().getLayoutInflater().inflate(R.layout.list_item_box_cart_header_with_banner, null);
                        } else {
                            v = getHostActivity().getLayoutInflater().inflate(R.layout.list_item_box_cart_header, null);
                        }
                        break;
                    }
                    case 1: {
                        v = getHostActivity().getLayoutInflater().inflate(R.layout.list_item_box_cart_add_on, null);
                        break;
                    }
                    case 2: {
                        v = getHostActivity().getLayoutInflater().inflate(R.layout.list_item_box_cart_footer, null);
                        break;
                    }
                }
            }

            switch (type) {
                case 0: {
                    // Recomputes only when needsRefresh is set; the labels below read itemCount
                    // and totalCost.
                    recalculateTotals();
                    SpannableString headerOfferText = BoxFactorController.getOfferText();

                    TextView label = ((TextView) v.findViewById(R.id.number_items_label));
                    label.setText("" + itemCount + " item" + (itemCount != 1 ? "s" : "") + " shipping with your " + BoxFactorController.getBoxName() + " box");


                    TextView pointLabel = ((TextView) v.findViewById(R.id.points_earning_label));
                    // The points figure is totalCost truncated to an int, e.g. 39.99 gives 39.
                    pointLabel.setText("You'll earn " + (int) totalCost + " Northwind Points");

                    if (headerOfferText != null) {
                        OfferTextBannerView ob = (OfferTextBannerView)v.findViewById(R.id.offer_text_banner);
                        ob.setOfferText(headerOfferText);
                    }

                    break;
                }
                case 1: {
                    try {
                        // Row position minus one for the header; a binding exception is reported
                        // instead of breaking the list.
                        bindItem(v, choices.get(position - 1));
                    } catch (Exception ex) {
                        ErrorReporter.getInstance().report(ex);
                    }
                    break;
                }
                case 2: {
                    recalculateTotals();

                    // add callbacks
                    v.findViewById(R.id.view_products_button).setOnClickListener(new DismissClickListener(this));
                    v.findViewById(R.id.view_products_button).setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColorFor(boxId)));
                    v.findViewById(R.id.splash1).setBackgroundColor(ThemeColors.getAccentColorFor(boxId));

                    // generate the text for the discount if applicable
                    if (originalTotal > totalCost) {
                        v.findViewById(R.id.discount_section).setVisibility(View.VISIBLE);
                        // This is the percentage paid, not the percentage saved. Example: subtotal
                        // 50 and total 40 give 80, shown as "20% Discount"; 42.5 of 50 gives 85
                        // and "15% Discount"; any other value gives a plain "Discount".
                        int discountAmount = (int) Math.round(originalTotal > 0 ? totalCost / originalTotal * 100 : 0);
                        if (discountAmount == 80) {
                            ((TextView) v.findViewById(R.id.discount_title)).setText("20% Discount");
                        } else if (discountAmount == 85) {
                            ((TextView) v.findViewById(R.id.discount_title)).setText("15% Discount");
                        } else {
                            ((TextView) v.findViewById(R.id.discount_title)).setText("Discount");
                        }

                        ((TextView) v.findViewById(R.id.discount_amount)).setText(FormatUtils.formatPrice(new BBXPrice(null, "" + (totalCost - originalTotal))));
                    } else {
                        v.findViewById(R.id.discount_section).setVisibility(View.GONE);
                    }

                    // generate the amount for the cart
                    ((TextView) v.findViewById(R.id.subtotal_amount)).setText(FormatUtils.formatCurrency(currency, originalTotal));
                    ((TextView) v.findViewById(R.id.total_amount)).setText(FormatUtils.formatCurrency(currency, totalCost) + " (+ tax)");

                    final String boxName = BoxFactorController.getBoxName();
                    String billingDay = BoxFactorController.getBillingDay();
                    String billingMonth = BoxFactorController.getBillingMonth();


                    TextView billingInfoLabel = (TextView) v.findViewById(R.id.billing_info_text_view);
                    billingInfoLabel.setText("You will be automatically billed on the\n" + billingDay + " of " + billingMonth + " and your purchases will\nship (for free!) with your " + boxName + " box.");

                    // deadline for changing add-ons
                    Date shipDate = null;
                    // When several ship-with-box factors exist, the last one's end time is used.
                    for (BoxFactor factor : BoxFactorController.getBoxFactors(BoxFactorType.ADD_ON, boxId)) {
                        if (factor.isShipWithBoxFactor()) {
                            shipDate = factor.getEndsAt();
                        }
                    }
                    if (shipDate == null) {
                        ((TextView) v.findViewById(R.id.changes_deadline_text_view)).setText("Unknown");
                    } else {
                        // Formats the deadline in New York time, e.g. "March 5 3:00PM".
                        SimpleDateFormat format = new SimpleDateFormat("MMMM d h:mmaa");
                        format.setTimeZone(TimeZone.getTimeZone("America/New_York"));


                        ((TextView) v.findViewById(R.id.changes_deadline_text_view)).setText(format.format(shipDate) + " EST");
                    }


                    break;
                }
            }

            // get current promotion
            BoxFactorController b = new BoxFactorController();
            b.fetchPromotion(new ApiCallback<Promotion>() {
                @Override
                public void success(Promotion data, Response response) {

                }

                @Override
                public void failure(ApiError error) {

                }
            });

            return v;
        }

    }

    @Override
    public void animateOut(final Runnable callback) {
        // In add-on mode the fragment is embedded, so no slide-out animation runs.
        if (addOnMode) {
        } else {
            if (getMainActivity() != null && getMainActivity().getModalView() != null) {
                // Slides the view down by the modal's height over 300 ms and passes the callback
                // to AnimationHelper; the null checks cover a fragment no longer attached to a
                // modal.
                AnimationHelper.translate(getView(), 0f, 0f, 0f, (float) getMainActivity().getModalView().getHeight(), 300, callback);
            }
        }
    }

    public void onResume() {
        super.onResume();
        // Only the embedded add-on panel listens, so it can pick up changes made elsewhere through
        // refresh.
        if (addOnMode) {
            BoxFactorController.addListener(this);
        }

    }

    public void onPause() {
        if (addOnMode) {
            // Unregisters before super.onPause, matching the registration in onResume.
            BoxFactorController.removeListener(this);
        }
        super.onPause();
    }


}
