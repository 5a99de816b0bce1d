/*
 * Wraps one entry of a purchase history: either a shop Order, or a group of box-related objects (a
 * box, a shipment and subscription charges). The type fixed by the constructor decides which of
 * those objects each accessor reads. Titles, statuses, prices, addresses, tracking links and
 * images are all derived from that type, with empty strings, null or placeholder images when a
 * part is missing. Product data is filled in lazily: generateProductIdsForLoading lists the ids
 * that are missing, loadAllProducts or loadProductData fetch them through ProductCache and write
 * them back onto order items or add-on choices, and productsLoaded records once nothing is
 * missing. Static checks report whether a list of objects holds what the box, add-on or charge
 * form of the list constructor needs.
 */
package com.calvitec.calvitec.models.purchases;

import network.ApiError;

import network.ApiCallback;

import android.view.View;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.controllers.OrderHistoryManager;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cylevan.BoxFactorOption;
import com.calvitec.calvitec.models.cylevan.history.Item;
import com.calvitec.calvitec.models.cylevan.history.Shipment;
import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.models.general.BBXPrice;
import com.calvitec.calvitec.models.general.Receipt;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfile;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.subscriptions.SubscriptionCharge;
import com.calvitec.calvitec.models.user.BBXUserSubscription;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helpers.ChallengeLauncher;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import text.TextFormatter;


import utils.DimensionUtils;

import app.api.BoxRepository;
import app.api.ProductCache;

import retrofit2.Response;

public class OrderHistoryItem {
    /**
     * Kind of history entry; it is set once in a constructor and selects the data source used by
     * every switch in this class.
     */
    public enum OrderHistoryItemType {
        UNKNOWN,
        ORDER,
        ADD_ON,
        BOX,
        SUBSCRIPTION_NON_MONTHLY_CHARGE;

        /**
         * Fixed ranks: BOX 4, ORDER 3, ADD_ON 2, SUBSCRIPTION_NON_MONTHLY_CHARGE 1, and 0 for
         * UNKNOWN and anything else.
         */
        public int priority (){
            switch (this){
                case ADD_ON:
                    return 2;
                case BOX:
                    return 4;
                case ORDER:
                    return 3;
                case SUBSCRIPTION_NON_MONTHLY_CHARGE:
                    return 1;
                default:
                    return 0;
            }
        }
    }

    // members
    private Date createdAt;
    /**
     * Box the entry belongs to; it is set only by the list constructor and is also the address and
     * tracking source for add-on entries.
     */
    private BBXBox box;
    private Order order;
    /**
     * Shipment for a box or add-on entry, holding the sample choice, add-on choices, quantity and
     * add-on receipt.
     */
    private Shipment cyleVan;
    /**
     * Every SubscriptionCharge found in the constructor's object list, in list order.
     */
    private ArrayList<SubscriptionCharge> charges = new ArrayList<>();
    /**
     * Charge with the latest createdAt among charges; it supplies the receipt, title and vertical
     * for charge-based entries.
     */
    private SubscriptionCharge mostRecentCharge;
    private OrderHistoryItemType type = OrderHistoryItemType.UNKNOWN;
    /**
     * Set to true once every product needed for display is known to be present; after that,
     * areProductsLoaded stops checking the cache.
     */
    private boolean productsLoaded = false;

    /**
     * Only shop orders with at least one item that is not a subscription qualify, and that item's
     * product must be loaded and report AVAILABLE for the cart.
     */
    public boolean allowsReorder(){
        if (order == null || order.getItems() == null) return false;
        if (type != OrderHistoryItemType.ORDER || hasOnlySubscriptions()) return false;

        // A single qualifying item is enough; the loop does not stop early but the result is the
        // same.
        boolean reorderable = false;
        for (OrderItem object : order.getItems()){
            // Items with no loaded product never count, so reorder stays off until product data
            // has been loaded.
            if (object.getProduct() != null && object.getProduct().getCartAvailability() == Product.Availability.AVAILABLE && object.getSubscriptionProduct() == null){
                reorderable = true;
            }
        }

        return reorderable;
    }

    /**
     * Returns true once the ids still missing, as listed by generateProductIdsForLoading, can all
     * be found in ProductCache, even if they were never copied onto the items.
     */
    public boolean areProductsLoaded (){
        // Once set, the flag is never cleared, so later changes to the cache are not rechecked.
        if (productsLoaded != false) return true;

        // An empty list (no missing ids, or a type other than ORDER or ADD_ON) falls straight
        // through to marking the entry as loaded.
        ArrayList<Integer> productIdsToRetrieve = generateProductIdsForLoading();
        if (productIdsToRetrieve.size() > 0){
            for (Integer i : productIdsToRetrieve){
                if (ProductCache.getProduct(i) == null){
                    return false;
                }
            }
        }

        // Cached here so that the next call skips the cache lookups.
        productsLoaded = true;
        return true;
    }

    /**
     * Only shop orders carry card data; every other type, and an ORDER with no order, gives null.
     */
    public String creditCardLast4 (){
        switch (type){
            case ORDER:
                if (order != null) return order.getCcLast4();
                break;
            default:
                break;
        }

        return null;
    }

    /**
     * Converts the order's raw card type string; every non-order case gives UNKNOWN rather than
     * null.
     */
    public PaymentProfile.CreditCardType creditCardType (){
        switch (type){
            case ORDER:
                if (order != null) return PaymentProfile.CreditCardType.convert(order.getCcType());
                break;
            default:
                break;
        }

        return PaymentProfile.CreditCardType.UNKNOWN;
    }

    /**
     * Fixed fallback timestamp used when no creation date is known, so that sorting and formatting
     * always have a Date; it is parsed again on each call.
     */
    public Date defaultDate (){
        return FormatUtils.parseDate("2010-01-01 01:01:01", FormatUtils.DateFormatStyle.Time);
    }

    /**
     * Collects ids whose product is not yet attached: for ORDER, each item's own missing product
     * plus any parent product missing from ProductCache; for ADD_ON, each choice's missing
     * product. Duplicates are not removed, so two items sharing a parent add that id twice.
     */
    public ArrayList<Integer> generateProductIdsForLoading (){
        ArrayList<Integer> productIdsToRetrieve = new ArrayList<>();

        switch (type){
            case ORDER:
                if (order != null && order.getItems() != null){
                    for (OrderItem oi : order.getItems()){
                        // The item's own product counts as missing when it is not set on the item,
                        // whether or not it is in the cache.
                        if (oi.getProductId() != null && oi.getProduct() == null){
                            productIdsToRetrieve.add(oi.getProductId());
                        }
                        // Parent products are never stored on the item, so their presence is
                        // judged only by the cache.
                        if (oi.getParentProductId() != null && ProductCache.getProduct(oi.getParentProductId()) == null){
                            productIdsToRetrieve.add(oi.getParentProductId());
                        }
                    }
                }
                break;
            case ADD_ON:
                // Box, charge and unknown entries have no products to load and fall through to an
                // empty list.
                if (cyleVan != null && cyleVan.getAddOnChoices() != null){
                    for (Item i : cyleVan.getAddOnChoices()){
                        if (i.getProductId() != null && i.getProduct() == null){
                            productIdsToRetrieve.add(i.getProductId());
                        }
                    }
                }
                break;
            default:
                break;
        }

        return productIdsToRetrieve;
    }

    /**
     * Builds a price from the receipt that matches the type: the add-on receipt, the order
     * receipt, or the most recent charge's receipt. It returns null for UNKNOWN, and for BOX when
     * there is no charge or the latest one is a non-monthly charge.
     */
    public BBXPrice getAmountCharged (){
        switch (type) {
            case ADD_ON:
                // Expects an ADD_ON entry to have a shipment with a receipt.
                return new BBXPrice(getCyleVan().getReceipt().getCurrency(), getCyleVan().getReceipt().getTotal());
            case BOX:
                // A box shows a price only when its latest charge is the monthly one; a
                // non-monthly latest charge leaves BOX without an amount.
                if (mostRecentCharge != null && !mostRecentCharge.isNonMonthlyCharge()){
                    return new BBXPrice(mostRecentCharge.getReceipt().getCurrency(), mostRecentCharge.getReceipt().getTotal());
                }
                break;
            case SUBSCRIPTION_NON_MONTHLY_CHARGE:
                if (mostRecentCharge == null) return null;
                return new BBXPrice(mostRecentCharge.getReceipt().getCurrency(), mostRecentCharge.getReceipt().getTotal());
            case ORDER:
                // Expects an ORDER entry to have an order with a receipt.
                return new BBXPrice(getOrder().getReceipt().getCurrency(), getOrder().getReceipt().getTotal());
            default:
                return null;
        }

        return null;
    }

    /**
     * The condense flag is passed to displayAddress unchanged. Box, charge and add-on entries read
     * the box's billing address, orders read their own, and any missing piece gives an empty
     * string instead of null.
     */
    public String getBillingAddressString (boolean condense) {
        switch (type) {
            case BOX:
                if (mostRecentCharge != null && !mostRecentCharge.isNonMonthlyCharge()){
                    if (box != null && box.getBillingAddress() != null){
                        return box.getBillingAddress().displayAddress(condense);
                    }
                }
                // falls through to the box billing address
            case SUBSCRIPTION_NON_MONTHLY_CHARGE:
                if (box != null && box.getBillingAddress() != null){
                    return box.getBillingAddress().displayAddress(condense);
                }
                break;
            case ADD_ON:
                if (box != null && box.getBillingAddress() != null){
                    return box.getBillingAddress().displayAddress(condense);
                }
                break;
            case ORDER:
                if (order != null && order.getBillingAddress() != null){
                    return order.getBillingAddress().displayAddress(condense);
                }
                break;
            default:
                return "";
        }

        return "";
    }

    public BBXBox getBox (){
        return box;
    }

    public Shipment getCyleVan() {
        return cyleVan;
    }

    public ArrayList<SubscriptionCharge> getCharges() {
        return charges;
    }

    /**
     * Formats createdAt as day, month and year with no punctuation; month names are taken from
     * DateFormatSymbols for the default locale.
     */
    public String getCreateAtAsMonthDayYear (){
        // Return like May 10 2015 (US) or 10 May 2015
        Calendar cal = Calendar.getInstance();
        cal.setTime(createdAt);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, which matches the index of the months array; the max guard
        // keeps the index from going below zero.
        String monthString = (new DateFormatSymbols().getMonths())[Math.max(month, 0)];

        // Names longer than five characters are replaced by the locale's short form. For example,
        // a nine-letter name becomes its three-letter "MMM" form, while a five-letter one is kept
        // whole.
        if (monthString.length() > 5){
            Calendar fakeDate = Calendar.getInstance();
            // Day 10 exists in every month, so this placeholder date stays in the intended month
            // when it is formatted with "MMM".
            fakeDate.set(2015, Math.max(month, 0), 10);
            monthString = new SimpleDateFormat("MMM").format(fakeDate.getTime());
        }

        // Region decides the order: the US puts the month first, and other regions put the day
        // first, for example "3 Sep" followed by the year.
        if (Region.isUs()){
            return monthString + " " + String.valueOf(day) + " " + String.valueOf(year);
        } else {
            return String.valueOf(day) + " " + monthString + " " + String.valueOf(year);
        }
    }

    /**
     * Fills in the fallback date on first read, so later calls and getYear see a non-null value
     * after this has run.
     */
    public Date getCreatedAt() {
        if (createdAt == null) createdAt = defaultDate();
        return createdAt;
    }

    /**
     * Only ORDER and ADD_ON entries get an item-count line; orders that are a single gift or self
     * subscription get an empty string.
     */
    public String getDashboardSubtitle (){
        switch (type){
            case ORDER:
                // The plural resource is used for any count other than 1. For example, 1 item
                // picks the singular resource, and 3 items pick the plural resource with 3
                // substituted.
                if (order != null && order.getItemCount() > 0 && !order.hasSingleGiftSubscription() && !order.hasSingleSelfSubscription()){
                    int itemCount = order.getItemCount();
                    return String.format(get(itemCount != 1 ? R.string.item_count_plural : R.string.item_count_singluar), itemCount);
                }
                break;
            case ADD_ON:
                // Counts the shipment quantity rather than the number of choices, so one choice
                // with quantity 2 reads as two items.
                if (cyleVan != null && cyleVan.getAddOnChoices().size() > 0){
                    int itemCount = cyleVan.getQuantity();
                    return String.format(get(itemCount != 1 ? R.string.item_count_plural : R.string.item_count_singluar), itemCount);
                }
                break;
            default:
                return "";
        }

        return "";
    }

    /**
     * Box entries and single-subscription orders reuse getTitle. Other orders show their increment
     * id when one exists, and ADD_ON shows a fixed add-on label.
     */
    public String getDashboardTitle (){
        switch (type){
            case BOX:
                return getTitle();
            case ORDER:
                if (hasSingleSelfSubscription()) return getTitle();
                if (hasSingleGiftSubscription()) return getTitle();

                // Spain never shows the order number and falls back to the generic shop order
                // label.
                if (order != null && order.getOrderIncrementId() != null && !Region.isSpain()){
                    return "Order no. " + order.getOrderIncrementId();
                }

                return get(R.string.shop_order);
            case ADD_ON:
                return get(R.string.add_on_order);
            default:
                return "";
        }
    }

    /**
     * Non-empty only for an order that is a single gift subscription whose first item has a
     * subscription product with gift data.
     */
    public String getGiftTitle (){
        if (hasSingleGiftSubscription()){
            if (getOrderItem().getSubscriptionProduct() == null || getOrderItem().getSubscriptionProduct().getGift() == null) return "";

            return getOrderItem().getGiftTitle();
        } else {
            return "";
        }
    }

    /**
     * Orders are identified by order id; all box-based types share the box's identifier, so an
     * add-on or charge entry can report the same id as its box entry.
     */
    public Integer getIdentifier (){
        switch (type){
            case ORDER:
                if (order != null) return order.getOrderId();
                break;

            case SUBSCRIPTION_NON_MONTHLY_CHARGE:
            case ADD_ON:
            case BOX:
                if (box != null) return box.getIdentifier();
                break;
            default:
                break;
        }

        return null;
    }

    /**
     * Starts from the shop type, so ORDER and UNKNOWN both log as shop orders.
     */
    public EventTracker.LoggingType getLoggingType (){
        EventTracker.LoggingType loggingType = EventTracker.LoggingType.LoggingTypeOrderTypeShop;

        switch (type){
            case BOX:
            case SUBSCRIPTION_NON_MONTHLY_CHARGE:
                loggingType = EventTracker.LoggingType.LoggingTypeOrderTypeBox;
                break;
            case ADD_ON:
                loggingType = EventTracker.LoggingType.LoggingTypeOrderTypeAddOn;
                break;
            default:
                break;
        }

        return loggingType;
    }

    public SubscriptionCharge getMostRecentCharge() {
        return mostRecentCharge;
    }

    public Order getOrder() {
        return order;
    }

    /**
     * Returns one entry per loaded product, in the same order and with the same filter as
     * getOrderProducts and getOrderItemLookup, so index i refers to the same product in all three
     * lists. Orders fill this list with nulls, because only add-ons have choices.
     */
    public ArrayList<Item> getOrderChoiceLookup (){
        ArrayList<Item> ret = new ArrayList<>();

        switch (type){
            case ORDER:
                if (hasSingleGiftSubscription() || hasSingleSelfSubscription()) return ret;

                if (order == null || order.getItems() == null) return ret;

                for (OrderItem oi : order.getItems()){
                    if (oi.getProduct() != null){
                        // Placeholder that keeps this list the same length as the product list for
                        // orders.
                        ret.add(null);
                    }
                }
                break;
            case ADD_ON:
                if (cyleVan == null) return ret;

                // Expects the shipment's add-on choice list to be non-null.
                for (Item choice : cyleVan.getAddOnChoices()){
                    if (choice.getProduct() != null){
                        ret.add(choice);
                    }
                }
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * First item of the order, or null when there is no order or it has no items; the
     * single-subscription checks read the subscription product from here.
     */
    public OrderItem getOrderItem (){
        if (order == null || order.getItems() == null || order.getItems().size() <= 0) return null;

        return order.getItems().get(0);
    }

    /**
     * Mirrors getOrderChoiceLookup: real OrderItems for orders, and one null per loaded add-on
     * choice, so that indexes line up with getOrderProducts.
     */
    public ArrayList<OrderItem> getOrderItemLookup (){
        ArrayList<OrderItem> ret = new ArrayList<>();

        switch (type){
            case ORDER:
                if (hasSingleGiftSubscription() || hasSingleSelfSubscription()) return ret;

                if (order == null || order.getItems() == null) return ret;

                for (OrderItem oi : order.getItems()){
                    if (oi.getProduct() != null){
                        ret.add(oi);
                    }
                }
                break;
            case ADD_ON:
                if (cyleVan == null) return ret;

                for (Item choice : cyleVan.getAddOnChoices()){
                    if (choice.getProduct() != null){
                        // Add-ons have no OrderItem, so a null keeps the positions aligned.
                        ret.add(null);
                    }
                }
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Non-empty only for BOX entries: either the points line for a swap-for-points sample choice,
     * or a "box x of n" line for gift subscriptions.
     */
    public String getOrderPageSubtitle() {
        if (type == OrderHistoryItemType.BOX && box != null){
            // With a null reward the line reads just "Points Awarded"; otherwise the reward value
            // is written first, followed by a space.
            if (cyleVan != null && cyleVan.getSampleChoiceType() == BoxFactorOption.BoxFactorOptionType.SWAP_FOR_POINTS){
                return ((box.getSwapForPointsReward() != null) ? (box.getSwapForPointsReward() + " ") : "") + "Points Awarded";
            }

            // Both ids are needed to match this box against the other visible boxes and against
            // the user's subscriptions.
            if (box.getSubscriptionId() == null || box.getIdentifier() == null) return "";

            int boxesForSubscription = 0;
            int boxesShippedForSubscription = 0;
            // Counts the visible boxes of the same subscription, and among them those that are
            // this box or have an earlier shipping date, which gives this box's position. For
            // example, boxes shipped in months 1, 2 and 3 give position 2 for the box from month
            // 2.
            for (BBXBox b : BoxRepository.getVisibleBoxes(null)){
                if (b.getSubscriptionId() == null || b.getSubscriptionId().intValue() != box.getSubscriptionId().intValue()){
                    continue;
                }

                boxesForSubscription++;

                // intValue comparisons avoid comparing Integer objects by reference.
                boolean sameIdentifier = b.getIdentifier() != null && b.getIdentifier().intValue() == box.getIdentifier().intValue();
                boolean earlierShipdate = b.getShippingDate() != null && box.getShippingDate() != null && b.getShippingDate().before(box.getShippingDate());

                // Boxes without a shipping date on either side count only when they are this box.
                if (!sameIdentifier && !earlierShipdate){
                    continue;
                }

                boxesShippedForSubscription++;
            }

            /** get remaining boxes for subscription */
            int totalBoxes = 0;
            // Any matching subscription that is not a gift ends with an empty subtitle.
            for (BBXUserSubscription sub : UserSession.getUser().getSubscriptions()){
                if (sub.getSubscriptionId() != null && sub.getSubscriptionId().intValue() == box.getSubscriptionId().intValue()){
                    // Only gift subscriptions have a fixed run of boxes to count towards.
                    if (sub.getType() != BBXUserSubscription.SubscriptionType.GIFT){
                        return "";
                    }
                    if (sub.getBoxesRemaining() != null) {
                        totalBoxes = sub.getBoxesRemaining();
                    }
                }
            }

            // Total is remaining boxes plus visible boxes plus one. For example, 4 remaining and 5
            // visible give 10.
            totalBoxes = totalBoxes + boxesForSubscription + 1;
            // Integer division rounds down to a multiple of three, so 10 becomes 9, and 8 becomes
            // 6.
            int roundedTotalBoxes = (totalBoxes / 3) * 3;

            if (roundedTotalBoxes % 3 == 0){
                return String.format(get(R.string.gift_box_num_of_num), boxesShippedForSubscription, roundedTotalBoxes, roundedTotalBoxes);
            }
        }

        return "";
    }

    /**
     * Loaded products shown for the entry: each order item's product, or each add-on choice's
     * product. Single-subscription orders and items whose products are not loaded are left out,
     * and non-product types give an empty list.
     */
    public ArrayList<Product> getOrderProducts (){
        ArrayList<Product> ret = new ArrayList<>();

        switch (type){
            case ORDER:
                if (hasSingleGiftSubscription() || hasSingleSelfSubscription()) return ret;

                if (order == null || order.getItems() == null) return ret;

                for (OrderItem oi : order.getItems()){
                    if (oi.getProduct() != null){
                        ret.add(oi.getProduct());
                    }
                }
                break;
            case ADD_ON:
                if (cyleVan == null) return ret;

                for (Item choice : cyleVan.getAddOnChoices()){
                    if (choice.getProduct() != null){
                        ret.add(choice.getProduct());
                    }
                }
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Same receipt sources as getAmountCharged, but null when a source is missing. ORDER expects a
     * non-null order.
     */
    public Receipt getReceipt (){
        switch (type){
            case ORDER:
                return order.getReceipt();

            case SUBSCRIPTION_NON_MONTHLY_CHARGE:
                if (mostRecentCharge != null) return mostRecentCharge.getReceipt();
                break;

            case ADD_ON:
                if (cyleVan != null) return cyleVan.getReceipt();
                break;

            case BOX:
                if (mostRecentCharge != null && !mostRecentCharge.isNonMonthlyCharge()) return mostRecentCharge.getReceipt();
                break;
            default:
                break;
        }

        return null;
    }

    /**
     * Unlike the billing address, a non-monthly charge entry has no shipping address and always
     * gives an empty string.
     */
    public String getShippingAddressString (boolean condense){
        switch (type){
            case BOX:
                if (box != null && box.getShippingAddress() != null){
                    return box.getShippingAddress().displayAddress(condense);
                }
                break;
            case SUBSCRIPTION_NON_MONTHLY_CHARGE:
                break;
            case ADD_ON:
                if (box != null && box.getShippingAddress() != null){
                    return box.getShippingAddress().displayAddress(condense);
                }
                break;
            case ORDER:
                if (order != null && order.getShippingAddress() != null){
                    return order.getShippingAddress().displayAddress(condense);
                }
                break;
            default:
                return "";
        }

        return "";
    }

    /**
     * Boxes show standard shipping unless their sample choice is swap-for-points or none, in which
     * case no method is shown. Orders show their own shipping description, add-ons show standard
     * shipping, and other types show an empty string.
     */
    public String getShippingMethodString (){
        switch (type){
            case BOX:
                if (cyleVan != null){
                    BoxFactorOption.BoxFactorOptionType optionType = cyleVan.getSampleChoiceType();
                    // As written, the condition is true when optionType is SWAP_FOR_POINTS or
                    // NONE; a null type falls through to standard shipping.
                    if (optionType != null && optionType == BoxFactorOption.BoxFactorOptionType.SWAP_FOR_POINTS || optionType == BoxFactorOption.BoxFactorOptionType.NONE){
                        return "";
                    }
                }

                return get(R.string.standard_shipping_standard);
            case ORDER:
                if (order == null || order.getShippingDescription() == null) return "";
                return order.getShippingDescription();
            case ADD_ON:
                return get(R.string.standard_shipping_standard);
            case SUBSCRIPTION_NON_MONTHLY_CHARGE:
                break;
        }

        return "";
    }

    /**
     * Short form of getStatus. It differs only for an order that is a single self subscription
     * with a subscription id, where it checks boxes and the ship date instead of the order status.
     */
    public String getShortStatus (){
        switch (type){
            case ORDER:
                // Any other order, or one whose subscription product has no id, uses the long
                // status.
                if (!hasSingleSelfSubscription() || getOrderItem().getSubscriptionProduct().getSubscriptionId() == null) return getStatus();

                String status = order.getStatus();

                // Cancelled and held states take precedence over the box and ship-date checks
                // below.
                if (status != null && status.equals("canceled")) return get(R.string.canceled);
                else if (status != null && status.equals("holded")) return get(R.string.on_hold);

                int subId = getOrderItem().getSubscriptionProduct().getSubscriptionId();

                // Any visible box of this subscription means the subscription's first box went
                // out.
                for (BBXBox box : BoxRepository.getVisibleBoxes(null)){
                    if (box.getSubscriptionId() == null || box.getSubscriptionId() != subId) continue;

                    if (box.getIsVisible()){
                        return get(R.string.shipped);
                    }
                }

                // In the US, a subscription whose next ship date plus ten days is still in the
                // future is reported as shipped; an unparsable date skips that subscription.
                for (BBXUserSubscription sub : UserSession.getUser().getSubscriptions()){
                    if (sub.getSubscriptionId() == null || sub.getSubscriptionId() != subId) continue;

                    if (Region.isUs() && sub.getNextShipDateString() != null){
                        Date nextShipDate = FormatUtils.parseDate(sub.getNextShipDateString(), FormatUtils.DateFormatStyle.DashedYearMonthDay);
                        if (nextShipDate == null) continue;

                        Calendar shipCal = Calendar.getInstance();
                        shipCal.setTime(nextShipDate);
                        // For example, a next ship date five days ago gives a cutoff five days
                        // from now, which is after the present, so the result is "shipped".
                        shipCal.add(Calendar.DATE, 10);
                        if (shipCal.getTime().after(new Date())){
                            return get(R.string.shipped);
                        }
                    }
                }
                return get(R.string.processing);
            default:
                break;
        }

        return getStatus();
    }

    /**
     * Long status string per type, built from string resources, except for fixed Spanish text in
     * Spain.
     */
    public String getStatus (){
        switch (type){
            case BOX:
                // A missing shipment or option type leaves optionType null, so the checks below do
                // not match.
                BoxFactorOption.BoxFactorOptionType optionType = (cyleVan != null && cyleVan.getSampleChoiceType() != null) ? cyleVan.getSampleChoiceType() : null;
                // Swap-for-points and no-sample boxes have no status line, as in
                // getShippingMethodString.
                if (optionType != null && optionType == BoxFactorOption.BoxFactorOptionType.SWAP_FOR_POINTS || optionType == BoxFactorOption.BoxFactorOptionType.NONE){
                    return "";
                }

                if (box != null && box.getIsVisible()){
                    if (box.getShippingDate() != null){
                        Calendar date = Calendar.getInstance();
                        date.setTime(box.getShippingDate());
                        // A visible box counts as complete once twenty days have passed since its
                        // shipping date, and as shipped before that.
                        date.add(Calendar.DATE, 20);
                        if (date.getTime().before(new Date())){
                            return get(R.string.complete_string);
                        }
                    }

                    return get(R.string.shipped);
                }

                return get(R.string.processing);

            case SUBSCRIPTION_NON_MONTHLY_CHARGE:
                if (mostRecentCharge != null && mostRecentCharge.isSuccessful()){
                    return get(R.string.complete_string);
                }

                return get(R.string.processing);
            case ORDER:
                // Spain maps raw order statuses to fixed Spanish text instead of resources, and
                // shows anything else as processing.
                if (Region.isSpain()){
                    String tmpSpainStatus = order.getStatus();

                    if (tmpSpainStatus != null){
                        if (tmpSpainStatus.equalsIgnoreCase("holded")) return "En Pausa";
                        else if (tmpSpainStatus.equalsIgnoreCase("closed") || tmpSpainStatus.equalsIgnoreCase("complete")) return "Completo";
                    }

                    return "Procesando";
                }

                String orderStatus = order.getStatus();
                if (orderStatus == null) return get(R.string.processing);

                // Closed or complete orders that hold only subscriptions have nothing to ship, so
                // they read as complete rather than shipped.
                if (orderStatus.equals("closed") || orderStatus.equals("complete")){
                    if (hasOnlySubscriptions()) return get(R.string.complete_string);

                    return get(R.string.shipped);
                } else if (orderStatus.equals("processing")){
                    return get(R.string.processing);
                } else if (orderStatus.equals("canceled")){
                    return get(R.string.canceled);
                } else if (orderStatus.equals("holded")) {
                    return get(R.string.on_hold);
                } else {
                    return get(R.string.processing);
                }

            // Same visibility and twenty-day rule as BOX, without the sample-choice exception.
            case ADD_ON:
                if (box != null && box.getIsVisible()){
                    if (box.getShippingDate() != null){
                        Calendar date = Calendar.getInstance();
                        date.setTime(box.getShippingDate());
                        date.add(Calendar.DATE, 20);
                        if (date.getTime().before(new Date())){
                            return get(R.string.complete_string);
                        }
                    }
                    return get(R.string.shipped);
                }

                return get(R.string.processing);
        }

        return "";
    }

    /**
     * Main title per type. Boxes combine the display title with the sample choice. Orders are
     * named by subscription kind, by product, or by item count. Add-ons use a choice title or the
     * quantity, and renewals use their box count.
     */
    public String getTitle (){
        OrderItem firstOrderItem = getOrderItem();

        switch (type){
            case BOX:
                if (box == null) return "Calvitec";
                String title = box.getDisplayTitle() != null ? box.getDisplayTitle() : "";
                // A men layout value above 1 prefixes the vertical's display name in possessive
                // form before the box title.
                if (Region.getMenLayout() > 1) {
                    title = DimensionUtils.verticalName(box.getVerticalCode()) + "'s " + title;
                }

                BoxFactorOption.BoxFactorOptionType optionType = cyleVan == null ? null : cyleVan.getSampleChoiceType();
                Item choice = cyleVan == null ? null : cyleVan.getSampleChoice();

                // The sample-choice title applies only when both the option type and the choice
                // are present. Otherwise a non-empty category opt-in/opt-out title is used, and
                // failing that the plain "Calvitec" suffix.
                if (optionType != null && choice != null){
                    switch (optionType){
                        case NONE:
                            return TextFormatter.capitalize(title) + " " + choice.getTitle();
                        case SWAP_FOR_POINTS:
                            return TextFormatter.capitalize(title) + " " + choice.getTitle();
                        case BOX:
                            return TextFormatter.capitalize(title) + " Featured Box";
                        case KIT:
                            return TextFormatter.capitalize(title) + " " + choice.getTitle();
                        case PRODUCT:
                            return TextFormatter.capitalize(title) + " Calvitec + Sample Choice";
                        default:
                            break;
                    }
                } else if (cyleVan != null && cyleVan.getCategoryOptInOptOutTitle() != null && cyleVan.getCategoryOptInOptOutTitle().length() > 0){
                    return TextFormatter.capitalize(title) + " Calvitec with " + cyleVan.getCategoryOptInOptOutTitle();
                }

                return TextFormatter.capitalize(title) + " Calvitec";
            case ORDER:
                // For a single self subscription, the initial box count picks the wording. A
                // missing first item falls back to a generic capitalised subscription label.
                if (hasSingleSelfSubscription()){
                    if (firstOrderItem != null){
                        // Defaults to one box, so a missing count reads as a monthly subscription.
                        Integer numberOfBoxes = 1;
                        if (firstOrderItem.getSubscriptionProduct() != null && firstOrderItem.getSubscriptionProduct().getNumberOfInitialBoxes() != null){
                            numberOfBoxes = firstOrderItem.getSubscriptionProduct().getNumberOfInitialBoxes();
                        }

                        // Vertical defaults to "women" when the subscription product or its code
                        // is missing.
                        String vertical = firstOrderItem.getSubscriptionProduct() != null && firstOrderItem.getSubscriptionProduct().getVerticalCode() != null ? firstOrderItem.getSubscriptionProduct().getVerticalCode() : "women";

                        BBXUserSubscription.SubscriptionType subType = firstOrderItem.getSubscriptionProduct() == null ? BBXUserSubscription.SubscriptionType.UNKNOWN : firstOrderItem.getSubscriptionProduct().getType();
                        int menLayout = Region.getMenLayout();
                        if (subType == BBXUserSubscription.SubscriptionType.UNKNOWN){
                            return TextFormatter.capitalize(get(R.string.subscription_all_caps).toLowerCase());
                        } else if (subType == BBXUserSubscription.SubscriptionType.REBILLABLE){
                            // For rebillable subscriptions, 1 box is monthly and 12 is annual; any
                            // other count uses the x-month format, for example 6 gives the
                            // six-month title. Men layout 2 adds the vertical name.
                            switch (numberOfBoxes){
                                case 1:
                                    if (menLayout == 2) {
                                        return String.format(get(R.string.vertical_monthly_subscription_purchase), DimensionUtils.verticalName(vertical));
                                    } else {
                                        return get(R.string.monthly_subscription_purchase);
                                    }
                                case 12:
                                    if (menLayout == 2) {
                                        return String.format(get(R.string.vertical_annual_subscription_purchase), DimensionUtils.verticalName(vertical));
                                    } else {
                                        return get(R.string.annual_subscription_purchase);
                                    }
                                default:
                                    if (menLayout == 2) {
                                        return String.format(get(R.string.vertical_x_dash_month_subscription_purchase), DimensionUtils.verticalName(vertical), numberOfBoxes.toString());
                                    } else {
                                        return String.format(get(R.string.x_dash_month_subscription_purchase), numberOfBoxes.toString());
                                    }
                            }
                        } else {
                            return get(R.string.complimentary_subscription_titleized);
                        }
                    } else {
                        return TextFormatter.capitalize(get(R.string.subscription_all_caps).toLowerCase());
                    }
                } else if (hasSingleGiftSubscription()) {
                    // Gift titles default to 0 boxes when the count is missing and always use the
                    // x-month format, even for 12.
                    Integer numberOfBoxes = 0;
                    if (firstOrderItem.getSubscriptionProduct() != null && firstOrderItem.getSubscriptionProduct().getNumberOfInitialBoxes() != null){
                        numberOfBoxes = firstOrderItem.getSubscriptionProduct().getNumberOfInitialBoxes();
                    }

                    String vertical = firstOrderItem.getSubscriptionProduct() != null && firstOrderItem.getSubscriptionProduct().getVerticalCode() != null ? firstOrderItem.getSubscriptionProduct().getVerticalCode() : "women";

                    if (Region.getMenLayout() == 2) {
                        return String.format(get(R.string.vertical_x_dash_month_gift_subscription), DimensionUtils.verticalName(vertical), numberOfBoxes.toString());
                    } else {
                        return String.format(get(R.string.x_dash_month_gift_subscription), numberOfBoxes.toString());
                    }
                } else {
                    if (order == null) return get(R.string.shop_order);

                    // Several subscriptions of one kind get a plural subscriptions label instead
                    // of a product or count title.
                    if (hasOnlyGiftSubscriptions() && !hasSingleGiftSubscription()) return get(R.string.gift_subscriptions_string);
                    else if (hasOnlySelfSubscriptions() && !hasSingleSelfSubscription()) return get(R.string.subscriptions_string);

                    // A single-item order uses its product title when the product is loaded;
                    // otherwise it falls through to the count title.
                    if (order.getItemCount() == 1){
                        if (order.getItems().get(0).getProduct() != null){
                            return order.getItems().get(0).getProduct().getTitle();
                        }
                    }

                    int itemCount = order.getItemCount();
                    return String.format(get(R.string.x_items_in_this_order), itemCount);
                }
            case ADD_ON:
                if (cyleVan == null) return get(R.string.add_on_order);

                ArrayList<Item> addOnChoices = cyleVan.getAddOnChoices();
                // More than one choice shows the shipment quantity, and exactly one shows that
                // choice's title, falling back to the add-on label when the title is null.
                if (addOnChoices.size() > 1){
                    return String.format(get(R.string.x_items_in_this_order), cyleVan.getQuantity());
                } else if (addOnChoices.size() == 1){
                    return addOnChoices.get(0).getTitle() == null ? get(R.string.add_on_order) : addOnChoices.get(0).getTitle();
                } else {
                    return get(R.string.add_on_order);
                }
            case SUBSCRIPTION_NON_MONTHLY_CHARGE:
                // Without a charge or box count, a generic renewal label is used.
                if (mostRecentCharge != null && mostRecentCharge.getNumberOfBoxes() != null){
                    String vertical = DimensionUtils.verticalName(mostRecentCharge.getVerticalCode() != null ? mostRecentCharge.getVerticalCode() : "women");
                    Integer numberOfBoxes = mostRecentCharge.getNumberOfBoxes();

                    // Integer compared with an int unboxes, so any count other than 12, for
                    // example 3, uses the x-month renewal title, and 12 uses the annual one.
                    if (numberOfBoxes != 12){
                        if (Region.getMenLayout() == 2) {
                            return String.format(get(R.string.vertical_x_dash_month_subscription_renewal), vertical, numberOfBoxes.toString());
                        }
                        return String.format(get(R.string.x_dash_month_subscription_renewal), numberOfBoxes.toString());
                    }

                    if (Region.getMenLayout() == 2) {
                        return String.format(get(R.string.vertical_annual_subscription_renewal), vertical);
                    }
                    return get(R.string.annual_subscription_renewal);
                }

                return get(R.string.subscription_renewal);
            default:
                return "";
        }
    }

    /**
     * Always returns a formatted string: with no amount charged it formats zero with a null
     * currency.
     */
    public String getTotalPriceString (){
        BBXPrice price = getAmountCharged();
        if (price == null) return FormatUtils.formatCurrency(null, 0.0d);
        else return FormatUtils.formatPrice(price);
    }

    /**
     * Orders use their own tracking URL; boxes and add-ons use the box's URL; renewal charges have
     * none and give null.
     */
    public String getTrackingUrl (){
        switch (type){
            case ORDER:
                return order == null ? null : order.getTrackingUrl();
            case BOX:
                return box == null ? null : box.getTrackingURLString();
            case ADD_ON:
                return box == null ? null : box.getTrackingURLString();
            case SUBSCRIPTION_NON_MONTHLY_CHARGE:
                break;
        }

        return null;
    }

    public OrderHistoryItemType getType() {
        return type;
    }

    /**
     * Category label per type, with a generic order label for UNKNOWN.
     */
    public String getTypeDescription (){
        switch (type){
            case BOX:
                return get(R.string.monthly_calvitec);
            case ORDER:
                // Checked in this order, so an order that is only gift subscriptions reads as a
                // gift subscription, and a mix of self and gift subscriptions reads as a
                // subscription purchase.
                if (hasOnlySubscriptions() && !hasOnlyGiftSubscriptions()) return get(R.string.subscription_purchase);
                else if (hasOnlyGiftSubscriptions()) return get(R.string.gift_subscription);


                return get(R.string.shop_order);
            case ADD_ON:
                return get(R.string.add_on_order);
            case SUBSCRIPTION_NON_MONTHLY_CHARGE:
                return get(R.string.subscription_renewal);
        }

        return get(R.string.order);
    }

    /**
     * Normalises the vertical code from the type's data source through ChallengeLauncher, and
     * falls back to the current user's gender when that source is missing or the type is UNKNOWN.
     */
    public String getVerticalCode (){
        switch (type){
            case BOX:
                return box == null ? ChallengeLauncher.currentUserGender() : ChallengeLauncher.normalizeGender(box.getVerticalCode());
            case ADD_ON:
                return cyleVan == null ? ChallengeLauncher.currentUserGender() : ChallengeLauncher.normalizeGender(cyleVan.getVerticalCode());
            case SUBSCRIPTION_NON_MONTHLY_CHARGE:
                return mostRecentCharge == null ? ChallengeLauncher.currentUserGender() : ChallengeLauncher.normalizeGender(mostRecentCharge.getVerticalCode());
            case ORDER:
                return order == null ? ChallengeLauncher.currentUserGender() : ChallengeLauncher.normalizeGender(order.getVerticalCode());
        }

        return ChallengeLauncher.currentUserGender();
    }

    /**
     * Year used by matchesFilter. It reads the field directly, so when createdAt is unset it does
     * not apply the fallback date and asks the box instead, returning null when there is no box.
     */
    public Integer getYear (){
        if (createdAt == null){
            if (box == null){
                return null;
            } else {
                return box.getYear();
            }
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(createdAt);

        return cal.get(Calendar.YEAR);
    }

    /**
     * The subscription predicates below delegate to the order and are false for every entry
     * without an order, so box, add-on and charge entries never match them.
     */
    public boolean hasGiftSubscription (){
        return order != null && order.hasGiftSubscription();
    }

    public boolean hasOnlyGiftSubscriptions (){
        return order != null && order.hasOnlyGiftSubscriptions();
    }

    public boolean hasOnlySelfSubscriptions (){
        return order != null && order.hasOnlySelfSubscriptions();
    }

    public boolean hasOnlySubscriptions (){
        return order != null && order.hasOnlySubscriptions();
    }

    public boolean hasSelfSubscription (){
        return order != null && order.hasSelfSubscription();
    }

    public boolean hasSingleGiftSubscription (){
        return order != null && order.hasSingleGiftSubscription();
    }

    public boolean hasSingleSelfSubscription (){
        return order != null && order.hasSingleSelfSubscription();
    }

    /**
     * Fetches every product id still missing, writes the results onto the items, marks the entry
     * as loaded and then calls back. An empty id list succeeds at once without a network call.
     */
    public void loadAllProducts (final ApiCallback<Object> callback){
        final ArrayList<Integer> productIdsToRetrieve = generateProductIdsForLoading();

        // Nothing is missing, so the flag is set and success is reported without contacting
        // ProductCache.
        if (productIdsToRetrieve.size() <= 0){
            productsLoaded = true;
            callback.success(null, null);
            return;
        }

        // The fetched products are not read from the response; each item is filled from
        // ProductCache.getProduct, and parent ids are requested only so that the cache holds them.
        ProductCache.fetchProducts(productIdsToRetrieve.toArray(new Integer[]{productIdsToRetrieve.size()}), new ApiCallback<ArrayList<Product>>() {
            @Override
            public void success(ArrayList<Product> objectSuccess, Response<ArrayList<Product>> response) {
                switch (type){
                    case ORDER:
                        if (order != null && order.getItems() != null){
                            for (OrderItem oi : order.getItems()){
                                // Items that already have a product, or have no id, are left
                                // untouched.
                                if (oi.getProductId() == null || oi.getProduct() != null) continue;

                                oi.setProduct(ProductCache.getProduct(oi.getProductId()));
                            }
                        }
                        break;
                    case ADD_ON:
                        if (cyleVan != null && cyleVan.getAddOnChoices() != null){
                            for (Item i : cyleVan.getAddOnChoices()){
                                if (i.getProductId() == null || i.getProduct() != null) continue;

                                i.setProduct(ProductCache.getProduct(i.getProductId()));
                            }
                        }
                        break;
                }

                // Set only on success, so a failed fetch leaves areProductsLoaded free to check
                // again later.
                productsLoaded = true;
                callback.success(null, null);
            }

            // Errors are passed straight to the caller's callback, and the loaded flag stays
            // unchanged.
            @Override
            public void failure(ApiError error) {
                callback.failure(error);
            }
        });
    }

    /**
     * Draws the image and title at once from whatever data is present, then fetches any missing
     * product for the item shown and draws again when it arrives. Fetch failures are ignored, so
     * the first rendering stays.
     */
    public void loadProductData (final SimpleDraweeView image, final SimpleDraweeView childImage, final TextView eventTitle){
        // Drawn before any fetch, so the views show something immediately even if the request
        // fails or never returns.
        updateWithOrderHistoryImage(image, childImage);
        if (eventTitle != null){
            eventTitle.setText(getTitle());
        }

        switch (type){
            case ORDER:
                if (hasOnlySubscriptions()){
                    // Subscription-only orders fetch the first item's product only when it has an
                    // id and is not yet loaded.
                    if (getOrderItem().getProductId() == null || getOrderItem().getProduct() != null) return;

                    ProductCache.fetchProduct(getOrderItem().getProductId(), new ApiCallback<Product>() {
                        @Override
                        public void success(Product object, Response response) {
                            getOrderItem().setProduct(object);

                            updateWithOrderHistoryImage(image, childImage);
                            if (eventTitle != null){
                                eventTitle.setText(getTitle());
                            }
                        }

                        @Override
                        public void failure(ApiError error) {

                        }
                    });
                } else {
                    // fetch the product(s) if its/their gone
                    if (order == null || order.firstNonSubscriptionItem() == null) return;

                    // Only the first item that is not a subscription is used for the image and
                    // title, so only its product is fetched here.
                    final OrderItem orderItem = order.firstNonSubscriptionItem();

                    // A parent id means both the item's product and its parent are requested
                    // together; only the matching child product is stored on the item.
                    if (orderItem.getProduct() == null && orderItem.getProductId() != null){
                        // fetch the product
                        if (orderItem.getParentProductId() != null){
                            // fetch all
                            ProductCache.fetchProducts(new Integer[]{ orderItem.getProductId(), orderItem.getParentProductId() }, new ApiCallback<ArrayList<Product>>() {
                                @Override
                                public void success(ArrayList<Product> objectSuccess, Response<ArrayList<Product>> response) {

                                    // just set it for the main product
                                    for (Product p : objectSuccess) {
                                        // The product id is matched by value against the item's
                                        // id, so the parent product in the same response is
                                        // skipped.
                                        if (p.getProductId() == orderItem.getProductId().intValue()) {
                                            orderItem.setProduct(p);

                                            updateWithOrderHistoryImage(image, childImage);
                                            if (eventTitle != null) {
                                                eventTitle.setText(getTitle());
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void failure(ApiError error) {

                                }
                            });
                        } else {
                            // fetch only the product
                            ProductCache.fetchProduct(orderItem.getProductId(), new ApiCallback<Product>() {
                                @Override
                                public void success(Product object, Response response) {
                                    orderItem.setProduct(object);

                                    updateWithOrderHistoryImage(image, childImage);
                                    if (eventTitle != null) {
                                        eventTitle.setText(getTitle());
                                    }
                                }

                                @Override
                                public void failure(ApiError error) {

                                }
                            });

                        }
                    }
                }
                break;
            case ADD_ON:
                if (cyleVan != null){
                    // Add-ons draw from their first choice, so only that choice's product is
                    // fetched.
                    final Item firstChoice = cyleVan.getFirstAddOnChoice();

                    // Expects getFirstAddOnChoice to return a choice whenever a shipment is
                    // present.
                    if (firstChoice.getProduct() == null && firstChoice.getProductId() != null) {
                        ProductCache.fetchProduct(firstChoice.getProductId(), new ApiCallback<Product>() {
                            @Override
                            public void success(Product object, Response response) {
                                firstChoice.setProduct(object);

                                updateWithOrderHistoryImage(image, childImage);
                                if (eventTitle != null) {
                                    eventTitle.setText(getTitle());
                                }
                            }

                            @Override
                            public void failure(ApiError error) {

                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Entry passes only if its year matches (when a year is given and known) and it satisfies
     * every filter in the array. A null array passes everything, even with a year, and an empty
     * array checks only the year.
     */
    public boolean matchesFilter (OrderHistoryManager.OrderFilterType[] filters, Integer year){
        // Returns before the year check, so a null filter array ignores the year too.
        if (filters == null) return true;

        boolean ret = true;

        // An entry whose year is unknown is not excluded by a year filter.
        if (year != null){
            if (getYear() != null && getYear().intValue() != year.intValue()){
                ret = false;
            }
        }

        if (ret == false) return false;

        // The filters are combined with AND: the first one that fails stops the loop.
        for (OrderHistoryManager.OrderFilterType f : filters){
            switch (f){
                case SUBSCRIPTION_ORDERS:
                    // Subscription filter accepts box and renewal entries, plus orders containing
                    // a self subscription.
                    if (!hasSelfSubscription() && type != OrderHistoryItemType.BOX && type != OrderHistoryItemType.SUBSCRIPTION_NON_MONTHLY_CHARGE){
                        ret = false;
                    }
                    break;
                case ORDERS_AND_ADD_ONS:
                    if (type != OrderHistoryItemType.ORDER && type != OrderHistoryItemType.ADD_ON){
                        ret = false;
                    }
                    break;
                case GIFT_SUBSCRIPTION_ORDERS:
                    if (!hasGiftSubscription()){
                        ret = false;
                    }
                    break;
            }

            // Stops at the first failing filter, since later filters cannot make the result true
            // again.
            if (!ret){
                break;
            }
        }

        return ret;
    }

    /**
     * Sets the main image from the type's data and shows the child image only for a product that
     * has a parent. UNKNOWN entries get the default product drawable.
     */
    public void updateWithOrderHistoryImage (SimpleDraweeView image, SimpleDraweeView childImage){
        // Hidden first so that a reused view does not keep a child image from an earlier entry.
        if (childImage != null) childImage.setVisibility(View.GONE);

        switch (type){
            case BOX:
                if (box != null) box.setBoxDrawable(image);
                break;
            case ORDER:
                if (hasOnlySubscriptions()){
                    // Any vertical other than "men" (ignoring case), including a missing one,
                    // selects the women placeholder.
                    boolean isWomenDefault = (getOrderItem().getSubscriptionProduct().getVerticalCode() == null || !getOrderItem().getSubscriptionProduct().getVerticalCode().equalsIgnoreCase("men"));
                    image.setImageResource(isWomenDefault ? R.drawable.ic_bbx_w_ph_large : R.drawable.ic_bbx_m_ph_large);
                } else {
                    if (order == null || order.firstNonSubscriptionItem() == null) return;

                    OrderItem orderItem = order.firstNonSubscriptionItem();
                    if (orderItem.getProduct() != null){
                        // For a variant product, the child view shows the variant's image and the
                        // main view shows the parent's image.
                        if (orderItem.getProduct().getParent() != null){
                            // product with a parent: show both images

                            childImage.setVisibility(View.VISIBLE);
                            ImageUtils.loadImage(orderItem.getProduct().getPrimaryImage(), childImage, -1);
                            ImageUtils.loadImage(orderItem.getProduct().getParent().getPrimaryImage(), image, -1);
                        } else {
                            ImageUtils.loadImage(orderItem.getProduct().getPrimaryImage(), image, -1);
                        }
                    }
                }
                break;
            case SUBSCRIPTION_NON_MONTHLY_CHARGE:
                boolean isWomenDefault = (mostRecentCharge == null || mostRecentCharge.getVerticalCode() == null || !mostRecentCharge.getVerticalCode().equalsIgnoreCase("men"));
                image.setImageResource(isWomenDefault ? R.drawable.ic_bbx_w_ph_large : R.drawable.ic_bbx_m_ph_large);

                break;
            case ADD_ON:
                if (cyleVan != null){
                    Item firstChoice = cyleVan.getFirstAddOnChoice();
                    if (firstChoice.getProduct() != null){
                        if (firstChoice.getProduct().getParent() != null){
                            // product with a parent: show both images
                            childImage.setVisibility(View.VISIBLE);
                            ImageUtils.loadImage(firstChoice.getProduct().getPrimaryImage(), childImage, -1);
                            ImageUtils.loadImage(firstChoice.getProduct().getParent().getPrimaryImage(), image, -1);
                        } else {
                            ImageUtils.loadImage(firstChoice.getProduct().getPrimaryImage(), image, -1);
                        }
                    }
                }
                break;

            default:
                image.setImageResource(R.drawable.default_product);
                break;
        }
    }

    // constructors
    public OrderHistoryItem (ArrayList<Object> objects, boolean isAddOnOrder, boolean isNonMonthlyCharge){
        // Sorts the mixed objects by runtime class. Objects of other classes are ignored, and when
        // several boxes or shipments appear, the last one wins.
        SubscriptionCharge charge;

        // Expects objects to include a BBXBox, as checked by isValidBoxItem, because its creation
        // date is read after the loop.
        for (Object obj : objects){
            if (obj instanceof SubscriptionCharge){
                charge = (SubscriptionCharge) obj;
                charges.add(charge);

                if (mostRecentCharge == null){
                    mostRecentCharge = charge;
                } else {
                    // Ties go to the later charge: a charge created at the same time as the
                    // current latest one replaces it.
                    if (mostRecentCharge.getCreatedAt().compareTo(charge.getCreatedAt()) <= 0){
                        mostRecentCharge = charge;
                    }
                }
            } else if (obj instanceof Shipment){
                cyleVan = (Shipment) obj;
            } else if (obj instanceof BBXBox){
                box = (BBXBox) obj;
            }
        }

        // The box's creation date dates the entry; if it has none, the fallback date is used.
        createdAt = box.getCreatedAt();
        if (createdAt == null){
            createdAt = defaultDate();
        }

        // The add-on flag wins over the non-monthly flag; with neither set, the entry is a box.
        if (isAddOnOrder){
            type = OrderHistoryItemType.ADD_ON;
        } else if (isNonMonthlyCharge){
            type = OrderHistoryItemType.SUBSCRIPTION_NON_MONTHLY_CHARGE;
        } else {
            type = OrderHistoryItemType.BOX;
        }
    }

    /**
     * Builds a shop order entry, dated by the order; expects a non-null order.
     */
    public OrderHistoryItem(Order standardOrder){
        this.order = standardOrder;
        this.createdAt = order.getCreatedAt();
        this.type = OrderHistoryItemType.ORDER;
    }

    /**
     * True as soon as a box and a shipment with at least one add-on choice have both been seen, in
     * any order; shipments with no choices are skipped.
     */
    public static boolean isValidAddOnItem (ArrayList<Object> objects){
        Shipment shipment = null;
        BBXBox box = null;

        for (Object obj : objects){
            if (obj instanceof BBXBox){
                box = (BBXBox) obj;
            } else if (obj instanceof Shipment && ((Shipment) obj).getAddOnChoices().size() > 0){
                shipment = (Shipment) obj;
            }

            // Checked after every object, so the scan ends once both are found.
            if (shipment != null && box != null){
                return true;
            }
        }

        return false;
    }

    /**
     * True when any BBXBox is present; the loop stops at the first one.
     */
    public static boolean isValidBoxItem (ArrayList<Object> objects){
        BBXBox box = null;

        for (Object obj : objects){
            if (obj instanceof BBXBox){
                box = (BBXBox) obj;
                break;
            }
        }

        return box != null;
    }

    /**
     * True when the list holds a box and a charge that is both successful and non-monthly; other
     * charges are ignored.
     */
    public static boolean isValidChargeItem (ArrayList<Object> objects){
        SubscriptionCharge charge = null;
        BBXBox box = null;

        for (Object obj : objects){
            if (obj instanceof BBXBox){
                box = (BBXBox) obj;
            } else if (obj instanceof SubscriptionCharge){
                // Failed or monthly charges do not make a charge entry valid.
                if (((SubscriptionCharge) obj).isSuccessful() && ((SubscriptionCharge) obj).isNonMonthlyCharge()){
                    charge = (SubscriptionCharge) obj;
                }
            }

            if (box != null && charge != null){
                break;
            }
        }

        return (charge != null && box != null);
    }

    /**
     * Resolves a string resource through DimensionUtils, so text comes from the app's resources
     * rather than from a Context held here.
     */
    private String get (int resourceId){
        return DimensionUtils.getString(resourceId);
    }
}
