/*
 * Turns deep-link strings into screens inside a NavigationActivity. resolveDeepLink strips the
 * scheme prefix or the region's site path and maps what remains to a fragment and an action-bar
 * title, giving a pair of nulls when no screen applies. navigateToDeepLink closes any open drawer,
 * search or checkout and shows that fragment; when the pair holds no fragment, it handles menu,
 * cart, web-from-web and support links itself. containsPath and extractTrailingId do the path
 * matching and ID parsing that both methods rely on, and the choices read the region settings, the
 * user session and the app config.
 */
package app.api;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.general.BBXLinks;
import com.calvitec.calvitec.models.general.MenuKeyStrings;
import com.calvitec.calvitec.models.general.Tuple;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.MainContainer;

import app.cylevan.AddOnsFragment;
import app.cylevan.BoxCollectionFragment;
import app.discover.CategoryFragment;
import app.discover.DiscoverFragment;
import app.help.HelpFragment;
import app.helpers.StringUtils;
import app.menu.MenuFragment;
import app.profile.ProfileGroupFragment;
import app.profile.ProfilePickerFragment;
import app.profile.ProfileSplashFragment;
import app.shop.AuthenticatedWebViewFragment;
import app.shop.LegalFragment;
import app.shop.ListsFragment;
import app.shop.ProductFragment;
import app.shop.ReferralFragment;
import app.shop.ShopFragment;
import app.shop.WebViewFragment;
import app.subs.SubsContentFragment;
import app.subs.SubsPickerFragment;
import app.ui.BaseFragment;
import app.ui.widgets.FragmentContainerView;
import utils.DimensionUtils;

import java.util.ArrayList;
import java.util.Locale;

public class DeepLinkRouter {

    /**
     * Branches are tested top to bottom and the first match wins. containsPath matches anywhere in
     * the string, so longer paths such as view/products/by_key/ or view/boxes/current/men must
     * stay above the shorter paths they contain. Branches that match but decline end at the final
     * null pair: raf outside the US, self_subs with nothing to offer, and web links without a url
     * or coming from the web.
     */
    public static Tuple<Fragment, String> resolveDeepLink(String uri, boolean fromWeb) {
        // Rebuilt on every call from the current region, so a region change alters which site
        // links are recognised.
        String siteName = "/android/" + Region.getSiteUrl();
        if (uri == null) {
            return new Tuple<>(null, null);
        } else if (uri.contains("calvitec://") || uri.contains(siteName)) {
            if (uri.contains(siteName)) {
                // Drops as many leading characters as the site path has, which leaves the view
                // path when the site path starts the string; a leftover leading '/' does no harm
                // because matching is by substring. 11 below is the length of the scheme prefix,
                // so prefix + "view/legal" becomes "view/legal".
                uri = uri.substring(siteName.length());
            }
            if (uri.contains("calvitec://")) {
                uri = uri.substring(11);
            }
            // Menu, cart and primary links resolve to no fragment, so navigateToDeepLink toggles
            // the drawers for them directly.
            if (containsPath(uri, "view/menu")) {
                // don't need to do anything
            } else if (containsPath(uri, "view/cart")) {
            } else if (containsPath(uri, "view/primary")) {
            } else if (containsPath(uri, "view/discover")) {
                final DiscoverFragment fragment = new DiscoverFragment();
                final String title = DimensionUtils.getString(R.string.discover_all_caps);
                return new Tuple<>(fragment, title);
            } else if (containsPath(uri, "view/raf") && Region.isUs()) {
                final ReferralFragment fragment = new ReferralFragment();
                final String title = DimensionUtils.getString(R.string.invite_friends_amp_earn);
                return new Tuple<>(fragment, title);
            } else if (containsPath(uri, "view/shop/verticals/")) {
                final int verticalId;
                try {
                    // The ID is the last path segment before any query, e.g.
                    // "view/shop/verticals/2?x=1" gives 2; an empty or non-numeric segment throws
                    // and yields the null pair.
                    verticalId = Integer.valueOf(extractTrailingId(uri));
                } catch (NumberFormatException e) {
                    return new Tuple<>(null, null);
                }
                final ShopFragment fragment = ShopFragment.createWithVerticalId(verticalId);
                final String title = DimensionUtils.getString(R.string.shop_all_caps);
                return new Tuple<>(fragment, title);
            } else if (containsPath(uri, "view/ship_with_box/featured")) {
                EventTracker.logAddOnGridViewed(BoxFactorController.getMiniBoxes(), "deeplink");
                final AddOnsFragment fragment = AddOnsFragment.newInstance(BoxFactorController.getMiniBoxes());
                final String title = null;
                return new Tuple<>(fragment, title);
            } else if (containsPath(uri, "view/box/track")) {
                // The box-collection links differ in their arguments: the first is null here and
                // for view/boxes/current, 2 for the men path and 1 for the women path, and only
                // this track link passes true as the second.
                final BoxCollectionFragment fragment = BoxCollectionFragment.newInstance(null, true);
                final String title = DimensionUtils.getString(R.string.boxes_all_caps);
                return new Tuple<>(fragment, title);
            } else if (containsPath(uri, "view/boxes/current/men")) {
                final BoxCollectionFragment fragment = BoxCollectionFragment.newInstance(2, false);
                final String title = DimensionUtils.getString(R.string.boxes_all_caps);
                return new Tuple<>(fragment, title);
            } else if (containsPath(uri, "view/boxes/current/women")) {
                final BoxCollectionFragment fragment = BoxCollectionFragment.newInstance(1, false);
                final String title = DimensionUtils.getString(R.string.boxes_all_caps);
                return new Tuple<>(fragment, title);
            } else if (containsPath(uri, "view/boxes/current")) {
                final BoxCollectionFragment fragment = BoxCollectionFragment.newInstance(null,
                        false);
                final String title = DimensionUtils.getString(R.string.boxes_all_caps);
                return new Tuple<>(fragment, title);
            } else if (containsPath(uri, "view/nmb/women")) {
                final BoxCollectionFragment fragment = new BoxCollectionFragment();
                fragment.selectedVerticalId = 1;
                fragment.nextMonthRevealPending = true;
                final String title = DimensionUtils.getString(R.string.boxes_all_caps);
                return new Tuple<>(fragment, title);
            } else if (containsPath(uri, "view/nmb/men")) {
                final BoxCollectionFragment fragment = new BoxCollectionFragment();
                fragment.selectedVerticalId = 2;
                fragment.nextMonthRevealPending = true;
                final String title = DimensionUtils.getString(R.string.boxes_all_caps);
                return new Tuple<>(fragment, title);
            } else if (containsPath(uri, "view/boxes")) {
                final BoxCollectionFragment fragment = new BoxCollectionFragment();
                final String title = DimensionUtils.getString(R.string.boxes_all_caps);
                return new Tuple<>(fragment, title);
            } else if (containsPath(uri, "view/favorites") || containsPath(uri, "view/lists")) {
                final ListsFragment fragment = new ListsFragment();
                final String title = DimensionUtils.getString(R.string.your_lists_capitalized);
                return new Tuple<>(fragment, title);
            } else if (containsPath(uri, "view/products/by_key/")) {
                // The key is kept as text without parsing, so a trailing slash gives an empty key
                // rather than the null pair.
                final String urlKey = extractTrailingId(uri);
                final ProductFragment fragment = new ProductFragment();
                fragment.urlKey = urlKey;
                fragment.fromLink = true;
                fragment.needsActivityTitle = true;
                return new Tuple<>(fragment, null);
            } else if (containsPath(uri, "view/products/")) {
                final int productId;
                try {
                    productId = Integer.valueOf(extractTrailingId(uri));
                } catch (NumberFormatException e) {
                    return new Tuple<>(null, null);
                }
                // Product, category and brand links resolve with a null title, so
                // navigateToDeepLink leaves the action bar title unchanged for them.
                final ProductFragment fragment = ProductFragment.newInstanceById(productId, true);
                return new Tuple<>(fragment, null);
            } else if (containsPath(uri, "view/legal")) {
                final LegalFragment fragment = new LegalFragment();
                final String title = DimensionUtils.getString(R.string.legal_all_caps);
                return new Tuple<>(fragment, title);
            } else if (containsPath(uri, "view/profile")) {
                // The fragment stays null unless the user is an active subscriber, so a
                // non-subscriber gets a profile title with no fragment and navigateToDeepLink only
                // closes drawers. A subscriber without an active men subscription goes to the
                // women profile, one without women to the men profile, and one with both to the
                // picker; a single vertical shows the group screen once its profile is answered
                // and the splash screen before that.
                Fragment fragment = null;
                BBXUser user = UserSession.getUser();
                if (user != null && user.isActiveSubscriber()) {
                    if (!user.isActiveMenSubscriber()) {
                        if (VerticalProfileCache.isProfileAnswered("women")) {
                            fragment = ProfileGroupFragment.newInstance("women");
                        } else {
                            fragment = ProfileSplashFragment.newInstance("women");
                        }
                    } else if (!user.isActiveWomenSubscriber()) {
                        if (VerticalProfileCache.isProfileAnswered("men")) {
                            fragment = ProfileGroupFragment.newInstance("men");
                        } else {
                            fragment = ProfileSplashFragment.newInstance("men");
                        }
                    } else {
                        fragment = new ProfilePickerFragment();
                    }
                }
                final String title = DimensionUtils.getString(R.string.profile_all_caps);
                return new Tuple<>(fragment, title);
            } else if (containsPath(uri, "view/gift_sub_vertical/")) {
                // Both gift paths open the same gift fragment; the segment after
                // view/gift_sub_vertical/ is not read.
                final BaseFragment fragment = MenuFragment.createGiftFragment();
                final String title = DimensionUtils.getString(R.string.gift_calvitec_capitalized);
                return new Tuple<>(fragment, title);
            } else if (containsPath(uri, "view/gift_subs")) {
                final BaseFragment fragment = MenuFragment.createGiftFragment();
                final String title = DimensionUtils.getString(R.string.gift_calvitec_capitalized);
                return new Tuple<>(fragment, title);
            } else if (containsPath(uri, "view/self_subs/women")) {
                BBXConfig config = ConfigManager.getConfig();
                // Offered only when the session has a user who lacks an active women subscription
                // and the config defines a women vertical; otherwise the link ends at the null
                // pair and is not passed on to getSubscriptionFragment.
                if (UserSession.getUser() != null && UserSession.getUser().isActiveWomenSubscriber() == false && config.getSubscriptionVertical("women") != null) {
                    final SubsContentFragment fragment = SubsContentFragment.newInstance("women");
                    final String title = DimensionUtils.getString(R.string.subscribe_all_caps);
                    return new Tuple<>(fragment, title);
                }
            } else if (containsPath(uri, "view/self_subs/men")) {
                BBXConfig config = ConfigManager.getConfig();
                if (UserSession.getUser() != null && UserSession.getUser().isActiveMenSubscriber() == false && config.getSubscriptionVertical("men") != null) {
                    final SubsContentFragment fragment = SubsContentFragment.newInstance("men");
                    final String title = DimensionUtils.getString(R.string.subscribe_all_caps);
                    return new Tuple<>(fragment, title);
                }
            } else if (containsPath(uri, "view/self_subs")) {
                // A null result means there is nothing left to subscribe to.
                Tuple<Fragment, String> subscription = getSubscriptionFragment();
                if (subscription != null) {
                    return subscription;
                }
            } else if (containsPath(uri, "view/shop/categories/")) {
                final int categoryId;
                try {
                    categoryId = Integer.valueOf(extractTrailingId(uri));
                } catch (NumberFormatException e) {
                    return new Tuple<>(null, null);
                }
                final CategoryFragment fragment = CategoryFragment.newInstance(categoryId, "category");
                return new Tuple<>(fragment, null);
            } else if (containsPath(uri, "view/shop/brands/")) {
                final int brandId;
                try {
                    brandId = Integer.valueOf(extractTrailingId(uri));
                } catch (NumberFormatException e) {
                    return new Tuple<>(null, null);
                }
                final CategoryFragment fragment = CategoryFragment.newInstance(brandId, "brand");
                return new Tuple<>(fragment, null);
            } else if (containsPath(uri, "view/web")) {
                // "view/web" is 8 characters, so the length check requires text after it, and the
                // '?' check requires a query to carry the parameters.
                if (uri.length() > 8 && uri.contains("?")) {
                    // A path that begins with view/web gets the scheme prefix put back before
                    // parsing; any other form is parsed as it stands.
                    String iuri = uri.indexOf("view/web") == 0 ? StringUtils.concat("calvitec://", uri) : uri;
                    Uri u = Uri.parse(iuri);
                    boolean modal = false;
                    String title = u.getQueryParameter("title");
                    String url = u.getQueryParameter("url");
                    if (u.getQueryParameter("modal") != null && u.getQueryParameter("modal").equals("1")) {
                        modal = true;
                    }
                    if (title == null) {
                        title = "";
                    }
                    if (url != null && !fromWeb) {
                        return new Tuple<>(isCalvitecHttpsUrl(url) ? (modal ? app.modal.AuthenticatedWebViewFragment.newInstance(url, title) : AuthenticatedWebViewFragment.newInstance(url)) : (modal ? app.modal.WebViewFragment.newInstance(title, url, "") : WebViewFragment.newInstance(url, "")), !modal ? title : null);
                    }
                }
            } else if (containsPath(uri, "view/help") || containsPath(uri, "view/contact_us") || containsPath(uri, "view/support") || containsPath(uri, "view/appFeedback") || containsPath(uri, "view/contactUs")) {
                // Mail and web support return the null pair so that navigateToDeepLink can open
                // the email chooser or the support page.
                if (Region.isSdkSupport()) {
                    final HelpFragment fragment = new HelpFragment();
                    final String title = DimensionUtils.getString(R.string.help_all_caps);
                    return new Tuple<>(fragment, title);
                } else if (Region.isMailtoSupport()) {
                    // email support client
                    return new Tuple<>(null, null);
                } else {
                    // web page support
                    return new Tuple<>(null, null);
                }
            }
        }
        return new Tuple<>(null, null);
    }

    /**
     * navigateToDeepLink uses a non-null tracking name to choose showFragment over pushing onto
     * the primary stack.
     */
    public static String getFragmentTitle(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).getTrackingName() != null) {
            return ((BaseFragment) fragment).getTrackingName();
        }
        return null;
    }

    /**
     * Returns null when config or user is missing or nothing is left to offer. A non-subscriber
     * gets the picker when both verticals exist; otherwise the men content comes first, then the
     * women. Example: a women-only subscriber with both verticals configured skips the picker and
     * gets the men content; a subscriber to both gets null.
     */
    public static Tuple<Fragment, String> getSubscriptionFragment() {
        final BBXConfig config = ConfigManager.getConfig();
        final BBXUser user = UserSession.getUser();
        if (config == null || user == null) {
            return null;
        }
        if (!user.isActiveSubscriber() && config.hasMenVertical() && config.hasWomenVertical()) {
            final Fragment fragment = new SubsPickerFragment();
            final String title = DimensionUtils.getString(R.string.subscribe_all_caps);
            return new Tuple<>(fragment, title);
        } else if (!user.isActiveMenSubscriber() && config.hasMenVertical()) {
            final String title = DimensionUtils.getString(R.string.subscribe_all_caps);
            return new Tuple<>(SubsContentFragment.newInstance("men"), title);
        } else if (!user.isActiveWomenSubscriber() && config.hasWomenVertical()) {
            final String title = DimensionUtils.getString(R.string.subscribe_all_caps);
            return new Tuple<>(SubsContentFragment.newInstance("women"), title);
        }
        return null;
    }

    /**
     * Strips the prefixes the same way resolveDeepLink does. A string with neither the scheme
     * prefix nor the site path never matches, even when it contains linkPart.
     */
    public static boolean matchesDeepLink(String uri, String linkPart) {
        String siteName = "/android/" + Region.getSiteUrl();
        if (uri == null) {
            return false;
        } else if (uri.contains("calvitec://") || uri.contains(siteName)) {
            if (uri.contains("calvitec://") || uri.contains(siteName)) {
                if (uri.contains(siteName)) {
                    uri = uri.substring(siteName.length());
                }
                if (uri.contains("calvitec://")) {
                    uri = uri.substring(11);
                }
                return containsPath(uri, linkPart);
            }
        }
        return false;
    }

    /**
     * Accepts only https URLs with no backslash, no user info and a host that is www, then the
     * fixed name in the pattern, then a letters-only top-level domain, optionally preceded by
     * "co.". Other subdomains, http and user@host forms fail, and a failing url opens in the plain
     * web view.
     */
    private static boolean isCalvitecHttpsUrl(String url) {
        if (url == null || url.indexOf('\\') >= 0) {
            return false;
        }
        final Uri parsed = Uri.parse(url);
        final String host = parsed.getHost();
        // Locale.US keeps lowercasing from depending on the device locale; matches() must cover
        // the whole host, so extra labels before or after it fail.
        return "https".equalsIgnoreCase(parsed.getScheme())
                && parsed.getUserInfo() == null
                && host != null
                && host.toLowerCase(Locale.US).matches("www\\.calvitec\\.(co\\.)?[a-z]+");
    }

    /**
     * A substring test, not a prefix or segment match: "view/boxes" is found inside
     * "view/boxes/current/men". A null uri gives false.
     */
    public static boolean containsPath(String uri, String path) {
        return (uri != null && uri.length() >= path.length() && uri.contains(path));
    }

    /**
     * fromWeb must be non-null for any non-null uri because it is unboxed when the link is
     * resolved. A resolved fragment is shown after drawers are closed; with no fragment, the link
     * is stripped again and handled here.
     */
    public static void navigateToDeepLink(NavigationActivity context, String uri, Boolean fromWeb, Boolean checkModal) {
        final MainContainer.DrawerState DRAWER_OPEN = MainContainer.DrawerState.MENU_OPEN;
        final MainContainer.DrawerState CART_OPEN = MainContainer.DrawerState.CART_OPEN;
        final MainContainer.DrawerState PRIMARY_OPEN = MainContainer.DrawerState.PRIMARY_OPEN;
        // Copy of the link as given. uri is reassigned when it is stripped in the no-fragment
        // branch, and the fragment branch tests this copy.
        final String workingURI = StringUtils.concat(uri, "");
        final String siteName = "/android/" + Region.getSiteUrl();
        if (uri == null) {
            return;
        }

        // Skip the link while a modal is showing, unless it comes from the web or the caller asks for it
        boolean showingModal = false;
        if (context.modalFragments != null) {
            for (ArrayList<Fragment> fragments : context.modalFragments.values()) {
                if (fragments.size() > 0) {
                    showingModal = true;
                    break;
                }
            }
        }
        if (showingModal && !fromWeb && !checkModal) {
            return;
        }
        final Tuple<Fragment, String> m = resolveDeepLink(uri, fromWeb);
        if (m == null) {
            return;
        }

        if (null != m.x) {
            // Before a resolved screen is shown, an open menu drawer is closed after any search,
            // or an open cart drawer after any checkout; with the primary view showing, nothing is
            // toggled.
            if (context.getDisplayState() == DRAWER_OPEN) {
                if (context.isInSearchMode()) {
                    context.closeSearch();
                }
                context.mainContainer.toggleMenuDrawer();
            } else if (context.getDisplayState() == CART_OPEN) {
                if (context.isCheckoutOpen()) {
                    context.closeCheckout();
                }
                context.mainContainer.toggleCartDrawer();
            }
            String fragmentTitle = null;
            boolean replaceFragment = false;
            // Product, product-key, category and brand links skip the tracking-name lookup and are
            // always pushed onto the primary stack.
            if ((workingURI.contains("view/products/")) || (workingURI.contains("view/products/by_key/")) || (workingURI.contains("view/shop/categories/")) || (workingURI.contains("view/shop/brands/"))) {
                replaceFragment = true;
            } else {
                fragmentTitle = getFragmentTitle(m.x);
            }
            // A fragment with a tracking name is shown under that name and the action bar is left
            // alone. Any other fragment is pushed, and the resolved title is set when there is
            // one. Example: view/legal is pushed with the legal title if LegalFragment reports no
            // tracking name.
            if (fragmentTitle != null) {
                context.showFragment(m.x, fragmentTitle);
            } else {
                context.pushPrimaryFragment(m.x);
                replaceFragment = true;
            }
            if (m.y != null && replaceFragment) {
                context.setActionBarTitle(m.y);
            }
        } else {
            // No fragment was resolved, so the prefix is stripped again to decide what to do with
            // the drawers, the modal web view or support.
            if (uri.contains("calvitec://") || uri.contains(siteName)) {
                if (uri.contains(siteName)) {
                    uri = uri.substring(siteName.length());
                }
                if (uri.contains("calvitec://")) {
                    uri = uri.substring(11);
                }
                if (containsPath(uri, "view/menu")) {
                    // Menu link: from the cart, checkout is closed and the cart drawer is swapped
                    // for the menu. From the primary view, a stack deeper than one is reset to a
                    // new DiscoverFragment before the menu opens. In any other state, only search
                    // is closed.
                    if (context.getDisplayState() == CART_OPEN) {
                        if (context.isCheckoutOpen()) {
                            context.closeCheckout();
                        }
                        context.mainContainer.toggleCartDrawer();
                        context.mainContainer.toggleMenuDrawer();
                    } else if (context.getDisplayState() == PRIMARY_OPEN) {
                        if (context.primaryStackDepth > 1) {
                            DiscoverFragment fragment = new DiscoverFragment();
                            context.resetToRoot(fragment);
                        }
                        context.mainContainer.toggleMenuDrawer();
                    } else {
                        if (context.isInSearchMode()) {
                            context.closeSearch();
                        }
                    }
                } else if (containsPath(uri, "view/cart")) {
                    // Cart link: an open checkout is only closed. From the menu, the menu drawer
                    // is swapped for the cart; from the primary view, the cart opens after the
                    // reset below.
                    if (context.isCheckoutOpen()) {
                        context.closeCheckout();
                    } else if (context.getDisplayState() == DRAWER_OPEN) {
                        if (context.isInSearchMode()) {
                            context.closeSearch();
                        }
                        context.mainContainer.toggleMenuDrawer();
                        context.mainContainer.toggleCartDrawer();
                    } else if (context.getDisplayState() == PRIMARY_OPEN) {
                        // Only reset primary stack if they're nested past one level
                        if (context.primaryStackDepth > 1) {
                            DiscoverFragment fragment = new DiscoverFragment();
                            context.resetToRoot(fragment);
                        }
                        context.mainContainer.toggleCartDrawer();
                    }
                } else {
                    // Any other link first closes an open menu or cart drawer, as the fragment
                    // branch does.
                    if (context.getDisplayState() == DRAWER_OPEN) {
                        if (context.isInSearchMode()) {
                            context.closeSearch();
                        }
                        context.mainContainer.toggleMenuDrawer();
                    } else if (context.getDisplayState() == CART_OPEN) {
                        if (context.isCheckoutOpen()) {
                            context.closeCheckout();
                        }
                        context.mainContainer.toggleCartDrawer();
                    }
                    if (containsPath(uri, "view/web")) {
                        // A url reaches this point only for links from the web, since
                        // resolveDeepLink returns a fragment for any other link with a url. The
                        // stripped link is parsed as it stands, and a missing title falls back to
                        // a fixed default.
                        if (uri.length() > 8 && uri.contains("?")) {
                            Uri u = Uri.parse(uri);
                            String title = u.getQueryParameter("title");
                            String url = u.getQueryParameter("url");
                            if (title == null) {
                                title = "Calvitec";
                            }
                            if (url != null && fromWeb) {
                                if (context.modalViews != null) {
                                    // The page is loaded only into an existing container
                                    // registered as "modal.webview", but the title below is set
                                    // either way; webViewCount rises only when a page is loaded.
                                    FragmentContainerView modalLayout = (FragmentContainerView) context.modalViews.get("modal.webview");
                                    if (null != modalLayout) {
                                        context.replaceFragment(app.modal.WebViewFragment.newInstance(title, url, ""), modalLayout.getContainerFrame().getId(), false);
                                        context.webViewCount++;
                                    }
                                }
                                context.setActionBarTitle(title);
                            }
                        }
                    } else if (containsPath(uri, "view/help") || containsPath(uri, "view/contact_us") || containsPath(uri, "view/support") || containsPath(uri, "view/appFeedback") || containsPath(uri, "view/contactUs")) {
                        if (!Region.isSdkSupport()) {
                            if (Region.isMailtoSupport()) {
                                // A message/rfc822 send intent asks for email apps, and the
                                // recipient is added only when the region supplies a support
                                // value.
                                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                intent.setType("message/rfc822");
                                String supportEmail = Region.getSupportValue();
                                if (supportEmail != null) {
                                    intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{supportEmail});
                                }
                                context.startActivity(Intent.createChooser(intent, null));
                            } else {
                                // Web support treats the region's support value as a URL with
                                // BBXLinks parameters added, passes it to resetToRoot as the menu
                                // and cart branches do with DiscoverFragment, and sets a Help
                                // title.
                                WebViewFragment fragment = WebViewFragment.newInstance(BBXLinks.appendURLParameters(Region.getSupportValue(), context), "");
                                context.resetToRoot(fragment);
                                context.setActionBarTitle(MenuKeyStrings.getTitle(context.getResources(), "Help"));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the text after the last '/' before the first '?', or after the last '/' when there
     * is no query; returns "" for null or for a string without '/'. Examples:
     * "view/products/123?ref=x" gives "123", "view/shop/brands/45" gives "45", and
     * "view/products/" gives "", which Integer.valueOf rejects.
     */
    public static String extractTrailingId(String uri) {
        if (uri != null && uri.indexOf("/") >= 0) {
            if (uri.indexOf('?') > 0) {
                return uri.substring(uri.lastIndexOf("/", uri.indexOf('?')) + 1, uri.indexOf('?'));
            } else {
                return uri.substring(uri.lastIndexOf("/") + 1);
            }
        } else {
            return "";
        }
    }
}
