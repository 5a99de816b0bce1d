/*
 * Dashboard card that shows the user's latest shop order and subscription, or prompts to shop or
 * subscribe when there are none. onAttachedToWindow finds the child views by id, applies accent
 * colors, binds any stored listeners and calls updateContent. updateContent reads order and
 * subscription items from OrderHistoryManager and the user from UserSession, then sets each
 * section's visibility and texts. Each divider's visibility is derived from the sections that end
 * up shown. The view fields are null until attachment, so the setup methods depend on
 * onAttachedToWindow having run.
 */
package com.calvitec.calvitec.views.account.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.OrderHistoryManager;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cylevan.history.History;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.purchases.Order;
import com.calvitec.calvitec.models.purchases.OrderCollection;
import com.calvitec.calvitec.models.purchases.OrderHistoryItem;
import com.calvitec.calvitec.models.subscriptions.SubscriptionChargeCollection;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.models.wrappers.BBXBoxCollection;
import com.calvitec.calvitec.views.BBXButton;
import com.calvitec.calvitec.views.BBXTextView;

import animation.ThemeColors;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import text.TextFormatter;

import network.ApiError;

import app.api.OrderProductCallback;
import app.api.OrderState;
import app.api.ProductCache;

import retrofit2.Response;

public class DashboardOrdersAndSubscriptionsView extends LinearLayout {

    /**
     * updateContent only checks these four fields for null; the items it shows come from
     * OrderHistoryManager.
     */
    public SubscriptionChargeCollection subscriptionCharges;
    public OrderCollection orders;
    public BBXBoxCollection boxes;
    public History history;

    public LinearLayout latestShopSection;
    public BBXTextView orderTitle;
    public BBXTextView orderDescription;
    public BBXTextView orderMiddleDot;
    public BBXTextView orderSubtitle;
    public BBXTextView orderStatus;

    public LinearLayout latestSubscriptionSection;
    public BBXTextView subscriptionTitle;
    public BBXTextView subscriptionDescription;
    public BBXTextView subscriptionMiddleDot;
    public BBXTextView subscriptionSubtitle;
    public BBXTextView subscriptionStatus;

    public LinearLayout orderCtaSection;
    public BBXTextView orderCtaTitle;
    public BBXTextView orderCtaDescription;
    public BBXButton orderCtaButton;

    public LinearLayout subscribeCtaSection;
    public BBXTextView subscribeCtaTitle;
    public BBXTextView subscribeCtaDescription;
    public BBXButton subscribeCtaButton;
    public View latestShopDivider;
    public View latestSubscriptionDivider;
    public View orderCtaDivider;
    public ImageView rightArrow;
    public BBXTextView yourOrdersText;

    /**
     * Kept so that a listener set before attachment is bound once onAttachedToWindow has found the
     * buttons.
     */
    public OnClickListener shopListener;
    public OnClickListener subscribeListener;

    public DashboardOrdersAndSubscriptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShopListener(OnClickListener shopListener) {
        this.shopListener = shopListener;
        if(orderCtaButton != null) {
            orderCtaButton.setOnClickListener(shopListener);
        }
    }

    public void setSubscribeListener(OnClickListener subscribeListener) {
        this.subscribeListener = subscribeListener;
        if(subscribeCtaButton != null) {
            subscribeCtaButton.setOnClickListener(subscribeListener);
        }
    }

    /**
     * Null shows the shop prompt in place of the latest-order section. Otherwise it fills the
     * section from the item, colored by the item's vertical code.
     */
    private void setupOrderWithOrder(OrderHistoryItem orderHistoryItem) {
        if (orderHistoryItem == null) {
            latestShopSection.setVisibility(GONE);
            orderCtaSection.setVisibility(VISIBLE);
            orderCtaTitle.setText(TextFormatter.capitalize(getStringOrEmpty(R.string.shop_string)));
            orderCtaDescription.setText(getStringOrEmpty(R.string.no_shop_activity_last_3_months));
            orderCtaButton.setText(getStringOrEmpty(R.string.go_shopping).toUpperCase());
        } else {
            orderCtaSection.setVisibility(GONE);
            latestShopSection.setVisibility(VISIBLE);

            orderTitle.setText(TextFormatter.capitalize(getStringOrEmpty(R.string.shop_string)));
            orderTitle.setTextColor(ThemeColors.getAccentColorFor(orderHistoryItem.getVerticalCode()));
            orderDescription.setText(orderHistoryItem.getDashboardTitle());
            // A null status shows as empty text.
            orderStatus.setText(orderHistoryItem.getStatus() == null ? "" : orderHistoryItem.getStatus().toUpperCase());
            orderStatus.setTextColor(ThemeColors.getAccentColorFor(orderHistoryItem.getVerticalCode()));

            String subtitle = orderHistoryItem.getDashboardSubtitle();
            // The middle dot appears only when there is a non-empty subtitle to follow it.
            if (subtitle != null && subtitle.length() > 0) {
                orderMiddleDot.setText("\u00B7");
                orderSubtitle.setText(subtitle);
            } else {
                orderMiddleDot.setText("");
                orderSubtitle.setText("");
            }
        }
    }

    /**
     * Static entry point that the anonymous callback below uses to refill this view's order
     * section.
     */
    public static void refreshOrderSection(DashboardOrdersAndSubscriptionsView view, OrderHistoryItem order) {
        view.setupOrderWithOrder(order);
    }

    public final String getStringOrEmpty(int resId) {
        if (getResources() == null) {
            return "";
        }
        return getResources().getString(resId);
    }

    public final void updateContent() {
        // Any one of the four data fields being set is enough to fill the sections.
        boolean containsAnyData = (subscriptionCharges != null || orders != null || boxes != null || history != null);

        // yourOrdersText is null until onAttachedToWindow; in that case only the divider step at
        // the end runs.
        if (containsAnyData && yourOrdersText != null) {
            yourOrdersText.setText(getStringOrEmpty(R.string.your_orders));
            rightArrow.setVisibility(VISIBLE);

            ArrayList<OrderHistoryItem> orders = OrderHistoryManager.filterHistory(new OrderHistoryManager.OrderFilterType[]{OrderHistoryManager.OrderFilterType.ORDERS_AND_ADD_ONS}, null);

            if (orders.size() == 0) {
                setupOrderWithOrder(null);
            } else {
                Calendar cal = new GregorianCalendar();
                Date today = new Date();

                cal.setTime(today);
                // Counts calendar months as 12 * year + month, so age compares month boundaries,
                // not days. For example, now 24290 minus order 24287 gives 3, so the shop prompt
                // is shown.
                int currTimeA = 12 * cal.get(Calendar.YEAR) + cal.get(Calendar.MONTH);

                // Takes the first filtered item as the latest, so the order filterHistory returns
                // decides which one is shown.
                final OrderHistoryItem latestOrder = orders.get(0);
                cal.setTime(latestOrder.getCreatedAt());
                int currTimeB = 12 * cal.get(Calendar.YEAR) + cal.get(Calendar.MONTH);

                if (currTimeA - currTimeB >= 3) {
                    setupOrderWithOrder(null);
                } else if (latestOrder.getType() == OrderHistoryItem.OrderHistoryItemType.ORDER) {
                    Integer orderId = latestOrder.getOrder().getOrderId();

                    // Both outcomes fill the section from latestOrder, so what is shown does not
                    // depend on how the product fetches end.
                    final BBXCallback bbxCallback = new BBXCallback() {
                        @Override
                        public void success(Object results, Response response) {
                            Order order = (Order) results;
                            refreshOrderSection(DashboardOrdersAndSubscriptionsView.this, latestOrder);
                        }


                        @Override
                        public void failure(ApiError apiError) {
                            refreshOrderSection(DashboardOrdersAndSubscriptionsView.this, latestOrder);
                        }
                    };

                    // Key between 0 and 1000000 that groups this order's product fetches in
                    // OrderState.pendingOrderCounts.
                    int orderKey = (int) Math.ceil(Math.random() * 1000000);

                    // If the id, the order cache or the cached order is missing, the failure path
                    // runs right away, and that still shows latestOrder.
                    if (orderId == null || OrderState.orders == null || OrderState.orders.getOrder(orderId) == null) {
                        bbxCallback.failure(null);
                    } else {
                        Order order = OrderState.orders.getOrder(orderId);
                        if (OrderState.pendingOrderCounts == null) {
                            OrderState.pendingOrderCounts = new HashMap<Integer, Integer>();
                        }
                        // Records, under the key, how many product fetches are started; each fetch
                        // gets an OrderProductCallback carrying the key and the callback.
                        OrderState.pendingOrderCounts.put(orderKey, order.getProductIds().size());

                        for (Integer pid : order.getProductIds()) {
                            ProductCache.fetchProduct(pid, new OrderProductCallback(order, orderKey, bbxCallback));
                        }
                    }
                } else if (latestOrder.getType() == OrderHistoryItem.OrderHistoryItemType.ADD_ON) {
                    setupOrderWithOrder(latestOrder);
                }
            }

            BBXUser user = UserSession.getUser();
            // With no user, both subscription sections are hidden.
            if (user == null) {
                latestSubscriptionSection.setVisibility(GONE);
                subscribeCtaSection.setVisibility(GONE);
            } else {
                if (user.isActiveSubscriber()) {
                    subscribeCtaSection.setVisibility(GONE);
                    latestSubscriptionSection.setVisibility(VISIBLE);

                    ArrayList<OrderHistoryItem> subscriptionItems = OrderHistoryManager.filterHistory(new OrderHistoryManager.OrderFilterType[]{OrderHistoryManager.OrderFilterType.SUBSCRIPTION_ORDERS}, null);

                    subscriptionTitle.setText(TextFormatter.capitalize(getStringOrEmpty(R.string.subscription_all_caps).toLowerCase()));

                    // An active subscriber with no subscription items still gets a generic active
                    // line in the default accent color.
                    if (subscriptionItems.size() == 0)
                    {
                        subscriptionTitle.setTextColor(ThemeColors.getAccentColor());
                        subscriptionDescription.setText("Acme " + TextFormatter.capitalize(getStringOrEmpty(R.string.subscription_all_caps).toLowerCase()));
                        subscriptionMiddleDot.setText("");
                        subscriptionSubtitle.setText("");
                        subscriptionStatus.setText(getStringOrEmpty(R.string.active_string).toUpperCase());
                        subscriptionStatus.setTextColor(ThemeColors.getAccentColor());
                    } else {
                        OrderHistoryItem latestSubscription = subscriptionItems.get(0);

                        subscriptionTitle.setTextColor(ThemeColors.getAccentColorFor(latestSubscription.getVerticalCode()));
                        subscriptionDescription.setText(latestSubscription.getDashboardTitle());

                        String subtitle = latestSubscription.getDashboardSubtitle();
                        subscriptionMiddleDot.setText(subtitle != null && subtitle.length() != 0 ? "\u00B7" : "");
                        subscriptionSubtitle.setText((subtitle != null ? subtitle : "").toUpperCase());
                        subscriptionStatus.setText(latestSubscription.getStatus().toUpperCase());
                        subscriptionStatus.setTextColor(ThemeColors.getAccentColorFor(latestSubscription.getVerticalCode()));
                    }
                } else {
                    latestSubscriptionSection.setVisibility(GONE);
                    subscribeCtaSection.setVisibility(VISIBLE);
                    subscribeCtaTitle.setText(TextFormatter.capitalize(getStringOrEmpty(R.string.subscription_all_caps).toLowerCase()));

                    // hasSubscribed picks the resubscribe text over the first-time subscribe text.
                    if (user.hasSubscribed()) {
                        subscribeCtaDescription.setText(getStringOrEmpty(R.string.we_miss_your_resubscribe));
                        subscribeCtaButton.setText(getStringOrEmpty(R.string.resubscribe).toUpperCase());
                    } else {
                        subscribeCtaDescription.setText(getStringOrEmpty(R.string.no_subscription_yet));
                        subscribeCtaButton.setText(getStringOrEmpty(R.string.subscription_all_caps).toUpperCase());
                    }
                }
            }
        }

        // The shop divider copies the shop section's visibility. The subscription divider shows
        // only if the shop divider is not visible and the subscription section is not GONE. The
        // prompt divider shows only when neither of the other two is visible, so when the shop
        // section is visible only its divider shows.
        if (latestShopDivider != null) {
            latestShopDivider.setVisibility(latestShopSection.getVisibility());
            latestSubscriptionDivider.setVisibility(latestShopDivider.getVisibility() != VISIBLE && latestSubscriptionSection.getVisibility() != GONE ? VISIBLE : GONE);
            orderCtaDivider.setVisibility(latestShopDivider.getVisibility() != VISIBLE && latestSubscriptionDivider.getVisibility() != VISIBLE ? VISIBLE : GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Lookups happen at attach time, and several results are used at once; the inflated layout
        // must contain these ids.
        yourOrdersText = this.findViewById(R.id.your_orders_text);
        rightArrow = this.findViewById(R.id.right_arrow);
        latestShopDivider = this.findViewById(R.id.latest_shop_activity_section_bottom_div);
        latestSubscriptionDivider = this.findViewById(R.id.latest_subscription_activity_section_bottom_div);
        orderCtaDivider = this.findViewById(R.id.order_cta_section_bottom_div);

        latestShopSection = this.findViewById(R.id.latest_shop_activity_section);
        orderTitle = this.findViewById(R.id.order_title);
        orderTitle.setTextColor(ThemeColors.getAccentColor());
        orderDescription = this.findViewById(R.id.order_description);
        orderMiddleDot = this.findViewById(R.id.order_middle_dot);
        orderSubtitle = this.findViewById(R.id.order_subtitle);
        orderStatus = this.findViewById(R.id.order_status);
        orderStatus.setTextColor(ThemeColors.getAccentColor());

        latestSubscriptionSection = this.findViewById(R.id.latest_subscription_activity_section);
        subscriptionTitle = this.findViewById(R.id.subscription_title);
        subscriptionTitle.setTextColor(ThemeColors.getAccentColor());
        subscriptionDescription = this.findViewById(R.id.subscription_description);
        subscriptionMiddleDot = this.findViewById(R.id.subscription_middle_dot);
        subscriptionSubtitle = this.findViewById(R.id.subscription_subtitle);
        subscriptionStatus = this.findViewById(R.id.subscription_status);
        subscriptionStatus.setTextColor(ThemeColors.getAccentColor());

        orderCtaSection = this.findViewById(R.id.order_cta_section);
        orderCtaTitle = this.findViewById(R.id.order_cta_title);
        orderCtaTitle.setTextColor(ThemeColors.getAccentColor());
        orderCtaDescription = this.findViewById(R.id.order_cta_description);
        orderCtaButton = this.findViewById(R.id.order_cta_button);
        orderCtaButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));

        subscribeCtaSection = this.findViewById(R.id.subscribe_cta_section);
        subscribeCtaTitle = this.findViewById(R.id.subscribe_cta_title);
        subscribeCtaTitle.setTextColor(ThemeColors.getAccentColor());
        subscribeCtaDescription = this.findViewById(R.id.subscribe_cta_description);
        subscribeCtaButton = this.findViewById(R.id.subscribe_cta_button);
        subscribeCtaButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));

        // Binds the listeners stored before the buttons existed.
        setSubscribeListener(subscribeListener);
        setShopListener(shopListener);

        updateContent();
    }
}
