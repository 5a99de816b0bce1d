/*
 * Maps a screen's fragment class to the fixed source label used in analytics. It tests the class
 * against a chain of exact equals comparisons in order and returns the first match's string. Only
 * the exact class matches, so a subclass of a listed fragment falls through to null, as does any
 * class not listed. Several screens share one label, so a label cannot always be traced back to a
 * single fragment.
 */
package com.calvitec.calvitec.models.analytics;

import app.shop.ListsFragment;

import app.account.settings.AccountDashboardFragment;
import app.account.settings.AccountSettingsFragment;
import app.account.settings.OrderDetailFragment;
import app.account.settings.OrderHistoryFragment;
import app.cylevan.AddOnsFragment;
import app.cylevan.BoxCollectionFragment;
import app.cylevan.BoxDetailFragment;
import app.discover.CategoryFragment;
import app.discover.DiscoverFragment;
import app.discover.ProductGridFragment;
import app.menu.SearchResultsFragment;
import app.shop.ProductFragment;
import app.shop.ReferralFragment;
import app.shop.ShopFeatureFragment;
import app.shop.ShopFragment;
import app.shop.WebViewFragment;
import app.subs.SubsContentFragment;
import checkout.CartFragment;
import checkout.CheckoutFragment;
import checkout.PaymentDetailsFragment;
import checkout.PromoGiftFragment;
import checkout.ShippingMethodFragment;
import ixlanix.IxlaNixEmailFragment;

public class BBXSources {
    /**
     * The argument must be non-null, since c.equals is called on it directly. Example:
     * ProductFragment.class returns "pdp", while an unlisted class returns null, so callers need a
     * null check before sending the label.
     */
    public static String getSource(Class c) {
        if (c.equals(AddOnsFragment.class)) {
            return "addon_grid";
        } else if (c.equals(CartFragment.class)) {
            return "cart";
        } else if (c.equals(CheckoutFragment.class)) {
            return "checkout";
        } else if (c.equals(PaymentDetailsFragment.class)) {
            return "payment_details";
        } else if (c.equals(PromoGiftFragment.class)) {
            return "promo_gift";
        } else if (c.equals(ShippingMethodFragment.class)) {
            return "shipping_method";
        } else if (c.equals(DiscoverFragment.class)) {
            return "discover";
        } else if (c.equals(ListsFragment.class)) {
            return "lists";
        } else if (c.equals(CategoryFragment.class)) {
            // CategoryFragment and ProductGridFragment both report "category/brand", so analytics
            // cannot tell these two screens apart.
            return "category/brand";
        } else if (c.equals(ProductGridFragment.class)) {
            return "category/brand";
        } else if (c.equals(SearchResultsFragment.class)) {
            return "search";
        } else if (c.equals(BoxCollectionFragment.class)) {
            // The box collection and box detail screens are both reported as "box".
            return "box";
        } else if (c.equals(BoxDetailFragment.class)) {
            return "box";
        } else if (c.equals(ProductFragment.class)) {
            return "pdp";
        } else if (c.equals(ShopFeatureFragment.class)) {
            return "shop_feature";
        } else if (c.equals(ShopFragment.class)) {
            return "shop_vertical";
        } else if (c.equals(WebViewFragment.class)) {
            return "webview";
        } else if (c.equals(AccountDashboardFragment.class)) {
            return "account_dashboard";
        } else if (c.equals(AccountSettingsFragment.class)) {
            return "account_settings";
        } else if (c.equals(OrderHistoryFragment.class)) {
            return "order_history";
        } else if (c.equals(OrderDetailFragment.class)) {
            return "order";
        } else if (c.equals(ReferralFragment.class)) {
            return "raf_page";
        } else if (c.equals(IxlaNixEmailFragment.class)) {
            return "gift";
        } else if (c.equals(SubsContentFragment.class)) {
            return "subscribe";
        }

        // Reached for any class with no branch above, including subclasses of listed fragments.
        return null;
    }
}
