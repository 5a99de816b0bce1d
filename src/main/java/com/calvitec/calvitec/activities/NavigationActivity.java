/*
 * Hosts the app's main screen: a stack of primary screens, a left drawer holding the menu and
 * search, a right drawer holding the cart and checkout, and modal fragments layered into baseView
 * under string tags. Every back press goes through handleBack, which closes the innermost layer
 * first: a modal, then the open drawer's own stack, then the primary stack, and only then the
 * superclass. The counters primaryStackDepth, searchStackDepth and checkoutStackCount and the
 * navTitles list shadow the fragment back stack, so every push and pop must update them together.
 * They are saved in onSaveInstanceState and read back in onCreate. onCreate picks the launch link
 * and either loads the session or calls handleDeepLink, which builds the fragments and header
 * views; onStart passes Branch links to handleDeepLink again; onPause detaches the cart and box
 * controllers that onPostResume attaches.
 */
package com.calvitec.calvitec.activities;

import network.ApiError;

import network.ApiCallback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cart.BBXCart;
import com.calvitec.calvitec.models.cart.BBXCartItem;
import com.calvitec.calvitec.models.general.AppNotification;
import com.calvitec.calvitec.models.user.BBXSession;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.CheckoutNavigationHeader;
import com.calvitec.calvitec.views.MainContainer;
import com.calvitec.calvitec.views.boxes.BoxCartFlyoutView;
import com.facebook.appevents.AppEventsLogger;

import app.cylevan.AddOnsFragment;


import app.maintenance.BannerDismissListener;
import app.maintenance.MaintenanceActivity;
import app.maintenance.NavigationModule;
import app.maintenance.ToolbarWhiteColorizer;

import checkout.CartFragment;

import app.ui.widgets.FragmentContainerView;

import app.discover.DiscoverFragment;

import app.ui.BaseFragment;

import app.helpers.ChallengeLauncher;

import io.noties.markwon.Markwon;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.CartManager;
import app.api.DeepLinkRouter;
import app.api.NotificationManager;
import app.api.RemoteConfigAlarmScheduler;

import app.modal.AuthSuggestDialog;
import app.modal.AuthenticatedWebViewFragment;
import app.modal.BoxCartFragment;
import app.modal.LoadingFragment;

import app.listeners.ModalListenerFragment;
import app.listeners.ScreenTitleProvider;

import org.json.JSONObject;

import reporting.ErrorReporter;

import retrofit2.Response;

import app.menu.MenuFragment;
import app.menu.SearchFragment;
import search.SearchTermListener;

import app.sunset.SunsetFragment;

import app.shop.WebViewFragment;

public class NavigationActivity extends MaintenanceActivity implements ScreenTitleProvider {
  public static final int DEFAULT_INDEX = 0;

  // Core views
  public RelativeLayout baseView;
  /**
   * Root drawer layout; its displayState decides which branch of handleBack runs.
   */
  public MainContainer mainContainer;
  public View navigationView;
  /**
   * Non-null only while a flyout is on screen. showBoxCartFlyout builds one only when this is
   * null, and the flyout's close listener sets it back to null.
   */
  public BoxCartFlyoutView boxCartFlyout;

  // Top Navigation Items
  public ImageView navigationMenuIcon;
  public View notificationDot;
  public TextView titleText;
  public ImageView cartIcon;
  public TextView cartCountText;
  public View boxCartSection;
  public ImageView boxCartIcon;
  public TextView boxCartCountText;
  /**
   * Non-null means search mode (see isInSearchMode); closeSearch sets it back to null.
   */
  public SearchTermListener searchFragment;
  /**
   * While the menu is open, a non-null value makes back call popSearchFragment, which also clears
   * it.
   */
  public LoadingFragment primaryScreenFragment;

  // Fragment management objects
  public LoadingFragment checkoutFragment;
  /**
   * Per tag, a stack of modal fragments with the newest last; getTopModal reads that last entry.
   */
  public HashMap<String, ArrayList<Fragment>> modalFragments;
  /**
   * Per tag, the container view of the newest modal. Its emptiness decides whether handleBack
   * closes a modal or works on the drawers.
   */
  public HashMap<String, View> modalViews;
  /**
   * Upper-cased titles, newest last; the last one is what titleText shows.
   */
  public ArrayList<String> navTitles;
  /**
   * Null whenever checkout is closed (isCheckoutOpen tests only this). While open, it holds the
   * fragments pushed into the cart container.
   */
  public ArrayList<Fragment> checkoutFragments;

  // State management objects
  public MenuFragment menuFragment;
  /**
   * Number of primary screens, with 1 meaning only the root. pushPrimaryFragment adds one, back
   * and popPrimaryFragment take one off, resetToRoot sets it to 1.
   */
  public int primaryStackDepth = 1;
  /**
   * -1 outside a search result stack; otherwise the depth from which the first search result
   * screen was pushed.
   */
  public int searchStackDepth = -1;
  /**
   * Number of "modal.webview" modals shown. showFragment increments it; hideModal and handleBack
   * decrement it.
   */
  public int webViewCount = 0;
  /**
   * Keeps loadSession from starting a second sign-in while one is running.
   */
  public boolean isSessionLoading = false;
  /** Set while a sunset modal is shown; back is blocked meanwhile. */
  public boolean isHandlingSunset = false;
  /**
   * Checkout screens on the back stack; it can differ from checkoutFragments' size after a
   * restore, which holds just one fragment.
   */
  public int checkoutStackCount = 0;
  /**
   * False between onPause and onResume; finishOrDefer and loadSession check it before acting.
   */
  public boolean isResumed;
  /**
   * Set by finishOrDefer while paused; onResume runs the deferred back once and clears it.
   */
  public boolean backPendingOnResume;

  /**
   * Link taken from Branch in onStart; loadSession's callbacks route it once the session settles.
   */
  public String pendingDeepLink = "";
  public String launchAction;
  public Uri launchUri;

  /**
   * Ready means a session exists and has not expired; onCreate tests the opposite to decide
   * whether to call loadSession.
   */
  public boolean isSessionReady() {
    return UserSession.getInstance(getApplicationContext()).hasSession()
        && !UserSession.getInstance(this).isSessionExpired();
  }

  public boolean isInSearchMode() {
    return searchFragment != null;
  }

  /**
   * Nothing happens while isHandlingSunset is set or a sunset modal is on top, so a sunset cannot
   * be backed out of. With closeSession true, open modals are skipped and the drawer logic runs
   * directly.
   */
  public void handleBack(boolean closeSession) {
    if (!isHandlingSunset && (ModalListenerFragment) getTopModal("modal.maintenance.sunset") == null) {
      if (modalViews != null && !modalViews.isEmpty() && !closeSession) {
        // When exactly the add-to-cart and product-options modals are open, only the options modal
        // closes and the add-to-cart one stays.
        if (modalViews.size() == 2 &&
            modalViews.containsKey("modal.add.to.cart") &&
            modalViews.containsKey("modal.product.options")) {
          hideModal("modal.product.options");
        } else if (modalViews.containsKey("modal.webview") && webViewCount > 1) {
          getSupportFragmentManager().popBackStackImmediate();
          webViewCount--;
        } else if (modalViews.containsKey("modal.screen.loading")) {
          hideModal("modal.screen.loading");
          onBackPressed();
        } else if (modalViews.containsKey("modal.authenticated.webview")) {
          // With a single authenticated webview on the stack, the back button navigates
          // inside the webview first and only dismisses it when it can't go back any more.
          ArrayList<Fragment> authWebviewFragments = modalFragments
              .get("modal.authenticated.webview");
          if (authWebviewFragments.size() == 1 && authWebviewFragments
              .get(0) instanceof AuthenticatedWebViewFragment) {
            AuthenticatedWebViewFragment fragment = (AuthenticatedWebViewFragment) authWebviewFragments
                .get(0);
            WebView webView = fragment.webView;
            if (webView != null && webView.canGoBack()) {
              webView.goBack();
              return;
            }
          }
          // The first key of a HashMap follows hash order, not the order modals were shown, so
          // with several modals open the one closed is chosen by that order.
          hideModal(modalViews.entrySet().iterator().next().getKey());
        } else {
          hideModal(modalViews.entrySet().iterator().next().getKey());
        }
      } else if (mainContainer != null) {
        // No modal to close, so the open drawer decides.
        MainContainer.DrawerState displayState = mainContainer.displayState;
        if (displayState == MainContainer.DrawerState.MENU_OPEN) {
          if (primaryScreenFragment != null) {
            // A primary screen opened over the menu is popped before the drawer itself is handled.
            popSearchFragment();
          } else if (searchFragment != null) {
            // Search is open inside the menu: the header is returned to its idle look, search mode
            // ends, and one back stack entry is popped.
            SearchFragment searchHeader = (SearchFragment) getSupportFragmentManager()
                .findFragmentById(R.id.menu_search_header);
            searchHeader.inSearch = false;
            // The header's views may not be bound yet; initViews binds them from its root view
            // before the fields below are used.
            if (searchHeader.headerLayout == null) {
              searchHeader.headerLayout = (LinearLayout) searchHeader.getView();
              searchHeader.initViews();
            }
            searchHeader.searchButton.setVisibility(View.VISIBLE);
            searchHeader.searchSection.setVisibility(View.GONE);
            searchHeader.searchEditText.setText("");
            closeSearch();
            popBackStackSafely();
          } else {
            mainContainer.toggleMenuDrawer();
          }
        } else if (displayState == MainContainer.DrawerState.CART_OPEN) {
          // Pending checkout requests are cancelled so their callbacks do not act on a checkout
          // that is being left.
          ApiFactory.cancelCallbacksByTag("checkout.request");
          // A checkout still loading (checkoutFragment set) while checkoutFragments is null: the
          // loading screen is popped and the cart drawer closes.
          if (checkoutFragment != null && !isCheckoutOpen()) {
            closeCheckoutFlow();
            mainContainer.toggleCartDrawer();
            return;
          }
          // Not in checkout, so back just closes the cart drawer.
          if (checkoutFragments == null) {
            mainContainer.toggleCartDrawer();
          } else if (!checkoutFragments.isEmpty()) {
            // A loading screen on top is removed with the whole loading step, and back is sent
            // again for the screen beneath.
            if (checkoutFragments.get(checkoutFragments.size() - 1).getClass() == LoadingFragment.class) {
              closeCheckoutFlow();
              onBackPressed();
              return;
            }
            // Example: list [A, B] with count 2 drops B, count 1 stays above 0, so the stack pops
            // to A; with count 1 it reaches 0 and closeCheckout runs. After a restore the list
            // holds one fragment while the count may be higher, so an emptied list is refilled
            // from the container.
            checkoutFragments.remove(checkoutFragments.size() - 1);
            if (--checkoutStackCount > 0) {
              getSupportFragmentManager().popBackStackImmediate();
              if (checkoutFragments.isEmpty()) {
                checkoutFragments.add(getSupportFragmentManager().findFragmentById(R.id.cartFragmentContainer));
              }
            } else {
              closeCheckout();
            }
          }
        } else if (displayState == MainContainer.DrawerState.PRIMARY_OPEN) {
          // In search mode the first search result screen (depth one above searchStackDepth)
          // returns to the menu drawer, where search lives; deeper screens pop.
          if (searchFragment != null) {
            if (primaryStackDepth == searchStackDepth + 1) {
              mainContainer.toggleMenuDrawer();
            } else {
              popPrimaryFragment();
            }
          } else if (primaryStackDepth > 1) {
            // Unless the session is being closed, a BaseFragment on top may refuse back through
            // allowsBack.
            if (!closeSession) {
              Fragment topOfStack = getSupportFragmentManager().findFragmentById(R.id.primaryFragmentContainer);
              if (BaseFragment.class.isInstance(topOfStack) && !((BaseFragment) topOfStack).allowsBack()) {
                return;
              }
            }
            // The same bookkeeping as popPrimaryFragment minus the search handling: depth and
            // title go first, then the fragment pops.
            primaryStackDepth--;
            if (!navTitles.isEmpty()) {
              navTitles.remove(navTitles.size() - 1);
            }
            if (!navTitles.isEmpty()) {
              String lastNavTitle = navTitles.get(navTitles.size() - 1);
              titleText.setText(lastNavTitle);
              // Titles shorter than 15 characters use 14, longer ones 12.
              titleText.setTextSize(lastNavTitle.length() < 15 ? 14.0F : 12.0F);
            }
            popBackStackSafely();
          } else {
            // At the root screen the press goes to the superclass.
            super.onBackPressed();
          }
        } else {
          // Any other drawer state also goes to the superclass.
          super.onBackPressed();
        }
      }
    }
  }


  /**
   * Outside search mode the term is dropped.
   */
  public void applySearchTerm(String searchTerm) {
    if (searchFragment != null) {
      searchFragment.onSearchTerm(searchTerm);
    }
  }

  /**
   * Pops one primary screen and undoes the search bookkeeping pushPrimaryFragment set up. Example:
   * search from depth 1, push makes searchStackDepth 1 and depth 2, a second push locks the drawer
   * and makes depth 3; a pop to depth 2 unlocks it, a pop to depth 1 resets searchStackDepth to
   * -1.
   */
  public void popPrimaryFragment() {
    primaryStackDepth--;
    if (!navTitles.isEmpty()) {
      navTitles.remove(navTitles.size() - 1);
    }
    if (!navTitles.isEmpty()) {
      String lastNavTitle = navTitles.get(navTitles.size() - 1);
      titleText.setText(lastNavTitle);
      titleText.setTextSize(lastNavTitle.length() < 15 ? 14.0F : 12.0F);
    }
    if (primaryStackDepth == searchStackDepth) {
      searchStackDepth = -1;
    } else if (primaryStackDepth == searchStackDepth + 1) {
      mainContainer.setDrawerLockMode(0, mainContainer.leftDrawer);
    }
    popBackStackSafely();
  }

  /**
   * Covers the whole screen, unlike showScreenLoading, whose container starts below the navigation
   * bar.
   */
  public void showFullScreenLoading(String helpText) {
    showFragment(LoadingFragment.create(helpText), "modal.full.screen.loading");
  }

  /**
   * showFragment gives this tag a top margin equal to getNavBarHeight.
   */
  public void showScreenLoading(String helpText) {
    showFragment(LoadingFragment.create(helpText), "modal.screen.loading");
  }

  /**
   * The fragment goes into the cart container and onto the back stack in every case, but it is
   * counted only while checkout is open.
   */
  public void pushCartFragment(Fragment fragment) {
    if (checkoutFragments != null) {
      checkoutStackCount++;
      checkoutFragments.add(fragment);
    }
    replaceFragment(fragment, R.id.cartFragmentContainer, false);
  }

  /**
   * The first screen pushed in search mode records the depth it started from; each later one locks
   * the drawer through setDrawerLockMode(1, ...), which popPrimaryFragment undoes.
   */
  public void pushPrimaryFragment(Fragment fragment) {
    if (searchFragment != null) {
      if (searchStackDepth == -1) {
        searchStackDepth = primaryStackDepth;
      } else {
        mainContainer.setDrawerLockMode(1, mainContainer.leftDrawer);
      }
    }
    primaryStackDepth++;
    replaceFragment(fragment, R.id.primaryFragmentContainer, false);
  }

  /**
   * Adds a back stack entry but leaves primaryStackDepth unchanged.
   */
  public void showPrimaryScreen(String helpText) {
    replaceFragment(LoadingFragment.create(helpText), R.id.primaryFragmentContainer, false);
  }

  /**
   * Opens the path as a WebViewFragment pushed on the primary stack, with an empty second
   * argument.
   */
  public void pushPrimaryTitled(String path) {
    pushPrimaryFragment(WebViewFragment.newInstance(path, ""));
  }

  /**
   * The old menu fragment's removal is only scheduled by commit, so replaceMenu may still find it
   * when it looks the fragment up.
   */
  public void resetMenu(boolean isNavigatingBack) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    Fragment recreatedList = fragmentManager.findFragmentById(R.id.menu_fragment_container_scrollable);
    if (recreatedList != null) {
      try {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(recreatedList);
        ft.commit();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    replaceMenu(fragmentManager, isNavigatingBack);
  }

  /**
   * Removes the tag's newest container view and fragment; used by hideModal once any exit
   * animation has ended.
   */
  public void dismissModal(String tag) {
    if (modalViews != null) {
      View modal = modalViews.get(tag);
      if (modal != null) {
        if (baseView == null) {
          // baseView is looked up through the modal view when it has not been set.
          baseView = (RelativeLayout) modal.findViewById(R.id.base_view);
        }
        // showFragment's add runs later: the container goes after it and the removal below have run
        final View container = modal;
        new Handler().post(() -> baseView.removeView(container));
        // The entry goes at once, so handleBack stops seeing the modal before its view is gone.
        modalViews.remove(tag);
      }
    }
    if (modalFragments != null) {
      ModalListenerFragment topModal = (ModalListenerFragment) getTopModal(tag);

      if (topModal != null) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.remove((Fragment) topModal);
        ft.setTransition(8194);
        ft.commit();
        ArrayList<Fragment> tagFragmentList = modalFragments.get(tag);
        // The list entry is dropped only if it is still the fragment just removed, so a modal
        // shown meanwhile under the same tag stays tracked.
        if (tagFragmentList.size() > 0 && tagFragmentList.get(tagFragmentList.size() - 1) == topModal) {
          tagFragmentList.remove(tagFragmentList.size() - 1);
        }
      }
    }
  }

  /**
   * A back press while paused is stored and replayed by onResume instead of running now.
   */
  public void finishOrDefer() {
    if (isResumed) {
      super.onBackPressed();
    } else {
      backPendingOnResume = true;
    }
  }

  /**
   * An IllegalStateException from the pop is reported rather than thrown; primaryScreenFragment is
   * cleared either way.
   */
  public void popSearchFragment() {
    try {
      getSupportFragmentManager().popBackStackImmediate();
    } catch (IllegalStateException e) {
      ErrorReporter.getInstance().report(e);
    }
    primaryScreenFragment = null;
  }

  /**
   * Drops pending API callbacks, the cached gender and all titles, then makes the fragment the
   * only primary screen: replaceFragment with isReset empties the back stack first and adds no
   * entry.
   */
  public void resetToRoot(Fragment fragment) {
    ApiFactory.cancelAllCallbacks();
    ChallengeLauncher.cachedGender = null;
    navTitles.clear();
    primaryStackDepth = 1;
    replaceFragment(fragment, R.id.primaryFragmentContainer, true);
  }

  public void showAuthModal() {
    showFragment(new AuthSuggestDialog(), "modal.auth.ask");
  }

  /**
   * Titles are shown and stored upper-cased; a null title changes nothing.
   */
  public void addNavTitle(String navTitle) {
    if (navTitle == null) {
      return;
    }
    if (titleText != null) {
      titleText.setText(navTitle.toUpperCase());
      titleText.setTextSize(navTitle.length() < 15 ? 14.0F : 12.0F);
    }
    if (navTitles != null) {
      navTitles.add(navTitle.toUpperCase());
    }
  }

  /**
   * Called from onCreate, from Branch in onStart and from loadSession. The primary stack is built
   * only when its container is empty; the menu, search header and cart are added only when
   * missing; header views and listeners are bound again on every call.
   */
  public final void handleDeepLink(String deepLink, String action) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    Fragment firstFragment = fragmentManager.findFragmentById(R.id.primaryFragmentContainer);
    String initialTitle = null;
    if (firstFragment == null) {
      Fragment startingFragment = null;
      // Only a view-link action can choose the first screen; otherwise Discover becomes the root.
      if (action != null && action.equals(getResources().getString(R.string.action_link_view))) {

        // Try launching without a selected box or tab.
        if (deepLink != null && !DeepLinkRouter.matchesDeepLink(deepLink, "view/ship_with_box/featured")) {
          // The x of the resolved pair is the fragment; its y, read below, is the title.
          startingFragment = (Fragment) DeepLinkRouter.resolveDeepLink(deepLink, false).x;
          if (startingFragment != null) {
            // A fragment with a title is shown as a modal under that title 300 ms later, on top of
            // the Discover root built below.
            final String modalTag = DeepLinkRouter.getFragmentTitle(startingFragment);
            if (modalTag != null) {
              final Fragment linkFragment = startingFragment;
              // Delay fragment creation just a bit.
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  showFragment(linkFragment, modalTag);
                }
              }, 300L);
              // Clear the URI so we don't continually inject the fragment on every start.
              deepLink = null;
              action = null;
              startingFragment = null;
            } else if (startingFragment instanceof app.shop.AuthenticatedWebViewFragment ||
                startingFragment instanceof WebViewFragment) {
              startingFragment = null;
            }
          }
        }

        // The resolved fragment becomes the root screen, with the title from the same resolution.
        if (startingFragment != null) {
          initialTitle = (String) DeepLinkRouter.resolveDeepLink(deepLink.toString(), false).y;
          // Clear out the URI so we don't continually inject the fragment on every start.
          action = null;
          deepLink = null;
        }
      }

      // No usable link: Discover is the root with its own title.
      if (startingFragment == null) {
        startingFragment = new DiscoverFragment();
        initialTitle = getString(R.string.discover_capitalized);
      }
      commitFragment(fragmentManager, R.id.primaryFragmentContainer, startingFragment);
    }

    // With isNavigatingBack false an existing menu is kept and only a missing one is added.
    replaceMenu(fragmentManager, false);

    if (fragmentManager.findFragmentById(R.id.menu_search_header) == null) {
      Bundle searchArgs = new Bundle();
      SearchFragment searchFragment = new SearchFragment();
      searchFragment.setArguments(searchArgs);
      commitFragment(fragmentManager, R.id.menu_search_header, searchFragment);
    }

    // Cart fragment initialization.
    if (fragmentManager.findFragmentById(R.id.cartFragmentContainer) == null) {
      commitFragment(fragmentManager, R.id.cartFragmentContainer, new CartFragment());
    }

    // Navigation view.
    navigationView = findViewById(R.id.navigation_view);

    // Navigation header tap area
    navigationMenuIcon = (ImageView) findViewById(R.id.navigation_menu_item);
    findViewById(R.id.left_tap_area).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With the menu open the tap is ignored. Otherwise a deeper stack goes back, an open cart
        // closes, and at the root the menu opens.
        if (getDisplayState() == MainContainer.DrawerState.MENU_OPEN) {
          return;
        }
        if (primaryStackDepth > 1) {
          onBackPressed();
        } else if (getDisplayState() == MainContainer.DrawerState.CART_OPEN) {
          mainContainer.toggleCartDrawer();
        } else {
          mainContainer.toggleMenuDrawer();
        }
      }
    });

    notificationDot = findViewById(R.id.notification_dot);
    notificationDot.setVisibility(View.GONE);

    // Header title
    titleText = (TextView) findViewById(R.id.navigation_title_item);
    // The title from the link is pushed first; then the last stored title is shown, which also
    // covers titles read back from a saved state.
    if (initialTitle != null) {
      addNavTitle(initialTitle);
    }
    if (navTitles != null && navTitles.size() > 0) {
      String lastNavTitle = navTitles.get(navTitles.size() - 1);
      titleText.setText(lastNavTitle);
      titleText.setTextSize(lastNavTitle.length() < 15 ? 14.0F : 12.0F);
    }
    // The typeface is loaded from assets on each call.
    Typeface tf = Typeface.createFromAsset(getAssets(), "lineto-brown-pro-regular.ttf");
    titleText.setTypeface(tf);
    titleText.setClickable(true);
    titleText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tapping the title on the Discover screen scrolls its list back to the top.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.primaryFragmentContainer);
        if (fragment.getClass() == DiscoverFragment.class) {
          ((DiscoverFragment) fragment).getListView().smoothScrollToPosition(0);
        }
      }
    });

    // Menu drawer toggling.
    mainContainer.setupDrawerToggle(this);

    // Cart drawer header tap area
    cartIcon = (ImageView) findViewById(R.id.navigation_cart_item);
    findViewById(R.id.cart_tap_area).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // An open cart ignores the tap; an open menu closes instead of switching to the cart.
        if (getDisplayState() == MainContainer.DrawerState.CART_OPEN) {
          return;
        }
        if (getDisplayState() == MainContainer.DrawerState.MENU_OPEN) {
          mainContainer.toggleMenuDrawer();
        } else {
          mainContainer.toggleCartDrawer();
        }
      }
    });

    // Cart item count text
    cartCountText = (TextView) findViewById(R.id.navigation_cart_text);
    cartCountText.setVisibility(View.GONE);
    // The badge is filled after the view is laid out, from the cart CartManager holds, if any.
    cartCountText.post(new Runnable() {
      @Override public void run() {
        BBXCart bbxCart = CartManager.getCart();
        if (bbxCart != null) {
          updateCartBadge(bbxCart);
        }
      }
    });

    // Box cart drawer header tap area
    boxCartIcon = (ImageView) findViewById(R.id.navigation_box_cart_item);
    findViewById(R.id.box_cart_tap_area).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The tap opens the box cart modal only while the section is visible, for the current box.
        if (boxCartSection.getVisibility() == View.VISIBLE) {
          EventTracker.logBoxCartViewed();
          BoxCartFragment boxCartFragment = new BoxCartFragment();
          boxCartFragment.boxId = BoxFactorController.getCurrentBoxId();
          showFragment(boxCartFragment, "modal.box.cart");
        }
      }
    });

    // Box cart item count text
    boxCartCountText = (TextView) findViewById(R.id.navigation_box_cart_text);
    // The count and section stay hidden until updateBoxCartBadge decides.
    boxCartCountText.setVisibility(View.GONE);
    boxCartSection = findViewById(R.id.navigation_box_cart_section);
    boxCartSection.setVisibility(View.GONE);

    // Keep a ship-with-box link for later, route any other link right away.
    if (action != null && action.equals(getResources().getString(R.string.action_link_view)) &&
        deepLink != null) {
      // A ship-with-box link is parked in UserSession.pendingUrl; updateBoxCartBadge pushes
      // AddOnsFragment for it once a current box is known.
      if (DeepLinkRouter.matchesDeepLink(deepLink, "view/ship_with_box/featured")) {
        UserSession.getInstance(getApplicationContext()).pendingUrl = deepLink;
      } else {
        DeepLinkRouter.navigateToDeepLink(this, deepLink, Boolean.FALSE, Boolean.FALSE);
      }
    }

    // Both header indicators are refreshed on each call.
    refreshNotificationDot();
    updateBoxCartBadge();
  }

  /**
   * Shows a flyout only if none is showing, a current box exists, and its ADD_ON factor equals 3.
   * For the first two flyout types a per-box preference flag must also be unset; other types skip
   * that check.
   */
  public void showBoxCartFlyout(final BoxCartFlyoutView.FlyoutType type) {
    if (boxCartFlyout == null) {
      Integer currentBoxId = BoxFactorController.getCurrentBoxId();
      if (currentBoxId == null) {
        return;
      }

      if (BoxFactorController.getFactorValue(BoxFactor.BoxFactorType.ADD_ON, currentBoxId) != 3) {
        return;
      }

      // if user has already seen a flyout for the appropriate case, short-circuit here
      int ordinal = type.ordinal();
      // Example flag for box 42: "user.status.box.customization.flyout.add.ons.initial.42"; the
      // second type uses ".add.ons.added." in place of ".add.ons.initial.".
      if (ordinal == 0) {
        Integer boxId = BoxFactorController.getCurrentBoxId();
        if (boxId == null || UserSession.getContext()
            .getSharedPreferences(UserSession.getPreferencesKey(), Context.MODE_PRIVATE)
            .getBoolean(new StringBuilder("user.status.box.customization.flyout").append(".add.ons.initial.")
                .append(String.valueOf(boxId)).toString(), false)) {
          return;
        }
      } else if (ordinal == 1) {
        Integer boxId = BoxFactorController.getCurrentBoxId();
        if (boxId == null || UserSession.getContext()
            .getSharedPreferences(UserSession.getPreferencesKey(), Context.MODE_PRIVATE)
            .getBoolean(new StringBuilder("user.status.box.customization.flyout").append(".add.ons.added.")
                .append(String.valueOf(boxId)).toString(), false)) {
          return;
        }
      }

      // Margins of 16 dp at the sides and 48 dp at the top in pixels: at density 2 that is 32 and
      // 96.
      float scale = getResources().getDisplayMetrics().density;

      boxCartFlyout = (BoxCartFlyoutView) RelativeLayout.inflate(getApplicationContext(), R.layout.view_box_cart_flyout, null);
      // The flyout is added to baseView with match-parent width before its margins are set.
      baseView.addView(boxCartFlyout);
      RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      rlParams.setMargins((int) (16 * scale), (int) (48 * scale), (int) (16 * scale), 0);
      boxCartFlyout.setLayoutParams(rlParams);

      boxCartFlyout.setCloseListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (boxCartFlyout != null) {
            baseView.removeView(boxCartFlyout);
            boxCartFlyout = null;
          }
        }
      });

      // The type is set, then the current box is marked through BoxCartFlyoutView for the first
      // two types.
      boxCartFlyout.setType(type);

      // mark user as having seen flyout for the case
      int shownOrdinal = type.ordinal();
      if (shownOrdinal == 0) {
        BoxCartFlyoutView.setHasSeenAddOnsInitialFlyout(BoxFactorController.getCurrentBoxId());
      } else if (shownOrdinal == 1) {
        BoxCartFlyoutView.setHasSeenAddOnsAddedFlyout(BoxFactorController.getCurrentBoxId());
      }
    }
  }

  /**
   * Local session data is cleared as soon as the request is queued, without waiting for the reply.
   * On success a new UserSession is built and RouterActivity starts as a new task with the top
   * cleared, and this activity finishes; a failure does nothing.
   */
  public void signOutUser() {
    final UserSession sessionManager = UserSession.getInstance(getApplicationContext());
    ApiCallback<Object> signOutCallback = new ApiCallback<Object>() {
      @Override
      public void success(Object object, Response response) {
        Context applicationContext = getApplicationContext();
        // Nulling the singleton makes getInstance create a fresh session object.
        UserSession.instance = null;
        UserSession.getInstance(applicationContext);
        Intent routerIntent = new Intent(getApplicationContext(), RouterActivity.class);
        routerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        routerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(routerIntent);
        finish();
      }

      @Override
      public void failure(ApiError apiError) {

      }
    };
    ApiFactory.createUserApi().signOut().enqueue(signOutCallback);
    sessionManager.clearSession();
  }

  /**
   * Only has an effect while the checkout header is set; closeCheckout sets it to null.
   */
  public void setCheckoutTitle(int textId) {
    CheckoutNavigationHeader checkoutHeader = mainContainer.checkoutHeader;
    if (checkoutHeader != null) {
      checkoutHeader.setTitle(textId);
    }
  }

  /**
   * Every loading screen in the checkout list gets the text; its text view changes only for a
   * non-null text once that view exists.
   */
  public void updateCheckoutTitle(String help) {
    if (checkoutFragments != null) {
      for (int i = checkoutFragments.size() - 1; i >= 0; i--) {
        if (checkoutFragments.get(i).getClass() == LoadingFragment.class) {
          LoadingFragment fragment = ((LoadingFragment) checkoutFragments.get(i));
          fragment.helpText = help;
          if (help != null && fragment.helpTextView != null) {
            fragment.helpTextView.setText(help);
          }
        }
      }
    }
  }

  /**
   * Updates the menu icon and sets the notification dot visibility to {@link View#VISIBLE},
   * or {@link View#GONE} if the notification has already been
   * seen or if the primary stack depth is greater than 1.
   */
  public void refreshNotificationDot() {
    if (navigationMenuIcon != null) {
      int drawableResId;
      // Below the root the menu icon becomes a back arrow, and the dot is hidden without fetching.
      if (primaryStackDepth > 1) {
        drawableResId = R.drawable.img_icon_menu_arrow;
      } else {
        drawableResId = R.drawable.img_icon_menu;
      }

      if (primaryStackDepth <= 1) {
        NotificationManager.fetchNotification(new ApiCallback<AppNotification>() {
          @Override
          public void success(AppNotification appNotification, Response response) {
            // The depth is checked again here since the user may have pushed a screen while the
            // fetch ran.
            boolean isNotificationDotVisible =
                appNotification != null &&
                    primaryStackDepth <= 1 &&
                    !appNotification.isSeen();
            if (notificationDot != null) {
              notificationDot.setVisibility(isNotificationDotVisible ? View.VISIBLE : View.GONE);

              if (isNotificationDotVisible) {
                // The dot colour follows whether the notification's vertical id counts as the
                // men's code.
                notificationDot.setBackground(
                    getResources().getDrawable(ChallengeLauncher.isMenCode(appNotification.getVerticalId()) ?
                        R.drawable.circle_teal_6_radius : R.drawable.circle_orange_creamsicle_6_radius));
              }
            }
          }

          @Override
          public void failure(ApiError apiError) {
            if (notificationDot != null) {
              notificationDot.setVisibility(View.GONE);
            }
            // A failed fetch hides the dot and shows an error modal.
            ChallengeLauncher.showErrorModalResources(NavigationActivity.this,
                R.string.general_error_title, R.string.load_error_body, null);
          }
        });
      } else if (notificationDot != null) {
        notificationDot.setVisibility(View.GONE);
      }

      // The icon is set right away, before any fetch completes.
      navigationMenuIcon.setImageDrawable(getResources().getDrawable(drawableResId));
    }
  }

  public void updateCartBadge(BBXCart cart) {
    if ((cartIcon == null) | (cartCountText == null)) {
      return;
    }
    // A null cart or one with no products shows the empty icon and no count.
    if (cart == null ||
        cart.getProducts() == null ||
        cart.getProducts().size() <= 0) {
      cartIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_icon_cart));
      cartCountText.setVisibility(View.GONE);

    } else {
      cartIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_icon_cart_full));
      cartCountText.setVisibility(View.VISIBLE);
      int total = 0;

      // The count is the sum of quantities, not of lines: items of quantity 2 and 3 show "5".
      for (BBXCartItem item : cart.getProducts()) {
        total += item.getQuantity();
      }

      cartCountText.setText(String.valueOf(total));
      // The badge colour follows ChallengeLauncher.isCurrentMen.
      cartCountText.setBackgroundResource(ChallengeLauncher.isCurrentMen() ?
          R.drawable.circle_teal_17_diameter : R.drawable.circle_orange_creamsicle_17_diameter);
    }
  }

  /**
   * With isReset every back stack entry is popped first and no entry is added, so the fragment
   * becomes the stack's base. An IllegalStateException from the commit is printed, and the
   * fragment is then not shown.
   */
  public void replaceFragment(Fragment fragment, int viewId, boolean isReset) {
    try {
      if (isReset) {
        try {
          FragmentManager fragmentManager = getSupportFragmentManager();
          fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(viewId, fragment);
      transaction.setTransition(4097);
      if (!isReset) {
        transaction.addToBackStack(null);
      }
      transaction.commit();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void updateBoxCartBadge() {
    // First tries the initial flyout, which applies its own checks.
    showBoxCartFlyout(BoxCartFlyoutView.FlyoutType.INITIAL);

    // Guests see no box cart; an add-on state of 5 hides it as well.
    if (UserSession.getUser() != null) {
      if (androidx.room.EnumHelpers.getAddOnState() == 5) {
        boxCartSection.setVisibility(View.GONE);
        return;
      }
      if (boxCartIcon != null) {
        boxCartSection.setVisibility(View.VISIBLE);
        // A positive count shows the number with the box's colour and the full icon; zero shows
        // the empty icon only.
        int totalAddedToBox = BoxFactorController.getAddedItemCount();
        if (totalAddedToBox > 0) {
          boxCartCountText.setVisibility(View.VISIBLE);
          boxCartCountText.setText(String.valueOf(totalAddedToBox));
          // show box color for count text
          boxCartCountText.setBackgroundResource(ChallengeLauncher.isMenCode(BoxFactorController.getCurrentBoxId()) ?
              R.drawable.circle_teal_17_diameter : R.drawable.circle_orange_creamsicle_17_diameter);
          boxCartIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_icon_boxcart_full));
        } else {
          boxCartCountText.setVisibility(View.GONE);
          boxCartIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_icon_boxcart));
        }
      }

      // Handle a pending ship-with-box deep link.
      String path = UserSession.getInstance(getApplicationContext()).pendingUrl;
      Integer currentBoxId = BoxFactorController.getCurrentBoxId();

      boolean shipWithBoxDeepLinkLaunching =
          path != null && DeepLinkRouter.matchesDeepLink(path, "view/ship_with_box/featured");

      if (currentBoxId != null && shipWithBoxDeepLinkLaunching) {
        // clear the deep link after checking for it
        UserSession.getInstance(getApplicationContext()).pendingUrl = null;
        pushPrimaryFragment(AddOnsFragment.newInstance(currentBoxId));
        // fire deep link tag
        String deepLink = "deeplink";
        EventTracker.logAddOnGridViewed(currentBoxId, deepLink);
      }
    }
  }

  /**
   * Dismisses the top modal for the tag. With a tracked fragment, removal waits
   * for its exit animation and is skipped if the fragment has lost its activity. The webview
   * counter drops even when nothing was showing.
   */
  @Override
  public void hideModal(final String tag) {
    final ModalListenerFragment topModal = (ModalListenerFragment) getTopModal(tag);
    if (topModal != null) {
      topModal.animateOut(new Runnable() {
        @Override
        public void run() {
          // With a host activity the modal goes now. Without one, and not yet added, a single
          // retry is posted for after the add has run.
          if (topModal.getHostActivity() != null) {
            dismissModal(tag);
          } else if (!((Fragment) topModal).isAdded()) {
            // closed before its adding ran: it goes once that has run
            new Handler().post(new Runnable() {
              @Override
              public void run() {
                if (topModal.getHostActivity() != null) {
                  dismissModal(tag);
                }
              }
            });
          }
        }
      });
    } else {
      dismissModal(tag);
    }
    if (tag.equals("modal.webview")) {
      webViewCount--;
    }
  }

  @Override
  public void showFragment(Fragment fragment, String tag) {
    // Modals shown before onCreate has set these views and maps are dropped.
    if (mainContainer == null || baseView == null || modalViews == null) {
      return;
    }
    // if a sunset modal is already displayed we ignore any new sunset
    if (tag.equals("modal.maintenance.sunset")) {
      // The flag is set before the duplicate check, so even an ignored sunset blocks back.
      isHandlingSunset = true;
      if ((ModalListenerFragment) getTopModal("modal.maintenance.sunset") != null) {
        return;
      }
    }
    // if an error is already shown ignore any other error
    if (tag.equals("modal.error") && getTopModal(tag) != null) {
      return;
    }

    FragmentContainerView fragmentContainerView = new FragmentContainerView(mainContainer.getContext());
    // The container goes into baseView first, which gives it the layout params adjusted below.
    baseView.addView(fragmentContainerView);

    if (tag.equals("modal.screen.loading")) {
      ViewGroup.LayoutParams lp = fragmentContainerView.getLayoutParams();
      if (lp instanceof LinearLayout.LayoutParams) {
        LinearLayout.LayoutParams linLp = (LinearLayout.LayoutParams) lp;
        linLp.setMargins(0, getNavBarHeight(), 0, 0);
      } else if (lp instanceof RelativeLayout.LayoutParams) {
        RelativeLayout.LayoutParams linLp = (RelativeLayout.LayoutParams) lp;
        linLp.setMargins(0, getNavBarHeight(), 0, 0);
      }
    }

    // Pick a random id that no view in the container uses yet.
    int frameId = -1;
    boolean hasCollision = true;
    // frameId starts at -1 so the loop draws at least once; each draw is in 0..99999 and is
    // checked against the views under mainContainer.
    while (frameId == -1 || hasCollision) {
      frameId = (int) (Math.random() * 100000);
      View duplicateIdCandidate = mainContainer.findViewById(frameId);
      if (duplicateIdCandidate == null) {
        hasCollision = false;
      }
    }

    // Without an inner frame there is nowhere to add the fragment, so the container is removed
    // again.
    if (fragmentContainerView.getContainerFrame() == null) {
      baseView.removeView(fragmentContainerView);
      return;
    }

    fragmentContainerView.getContainerFrame().setId(frameId);
    if (modalFragments == null) {
      modalFragments = new HashMap<>();
    }
    if (modalFragments.get(tag) == null) {
      modalFragments.put(tag, new ArrayList<Fragment>());
    }
    // The fragment is stacked under its tag, and modalViews now points to this container,
    // replacing any earlier entry for the tag.
    modalFragments.get(tag).add(fragment);
    modalViews.put(tag, fragmentContainerView);
    //  set the fragment for fragment container view
    FragmentManager fragmentManager = getSupportFragmentManager();
    // The modal is added without a back stack entry; hideModal and dismissModal remove it.
    commitFragment(fragmentManager, frameId, fragment);
    if (tag.equals("modal.webview")) {
      webViewCount++;
    }
  }

  @Override
  public View getModalView() {
    // Modals are laid over the drawer root.
    return mainContainer;
  }

  @Override
  public void showSunsetModal(String sunsetMessage) {
    // The superclass runs first, then the message goes to SunsetFragment under
    // "sunset_maintenance_text".
    super.showSunsetModal(sunsetMessage);

    Bundle sunsetModalMessageBundle = new Bundle();
    sunsetModalMessageBundle.putString("sunset_maintenance_text", sunsetMessage);
    showFragment(SunsetFragment.newInstance(sunsetModalMessageBundle), "modal.maintenance.sunset");
  }

  @Override
  public void hideSunsetModal() {
    hideModal("modal.maintenance.sunset");
    hideModal("modal.maintenance.sunset");
    // A forced-update sunset still showing keeps Back blocked.
    isHandlingSunset = SunsetFragment.isForcedUpdate(getTopModal("modal.sunset.sunset"));
  }

  /**
   * While a drawer is open the key is consumed; key 1 closes that drawer, other keys do nothing.
   * False leaves the key to the caller.
   */
  public boolean handleVolumeKey(int key) {
    MainContainer.DrawerState displayState = mainContainer.displayState;
    if (displayState == MainContainer.DrawerState.CART_OPEN) {
      if (key == 1) {
        mainContainer.toggleCartDrawer();
      }
      return true;
    } else if (displayState == MainContainer.DrawerState.MENU_OPEN) {
      if (key == 1) {
        mainContainer.toggleMenuDrawer();
      }
      return true;
    }
    return false;
  }

  /**
   * Adds without a back stack entry; a null manager falls back to the activity's own. An
   * IllegalStateException is printed and the fragment is then not added.
   */
  public final void commitFragment(FragmentManager fragmentManager, int viewId, Fragment fragment) {
    try {
      if (fragmentManager == null) { fragmentManager = getSupportFragmentManager(); }
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(viewId, fragment);
      transaction.commit();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  /**
   * Going back removes the existing menu allowing state loss; then a new MenuFragment is added and
   * kept in the menuFragment field. Otherwise an existing menu stays.
   */
  public final void replaceMenu(FragmentManager fragmentManager, boolean isNavigatingBack) {
    Fragment menuFragment = fragmentManager.findFragmentById(R.id.menu_fragment_container_scrollable);
    if (menuFragment != null && isNavigatingBack) {
      try {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(menuFragment);
        ft.commitAllowingStateLoss();
        menuFragment = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (menuFragment == null) {
      Bundle menuArgs = new Bundle();
      MenuFragment newMenuFragment = new MenuFragment();
      newMenuFragment.setArguments(menuArgs);
      this.menuFragment = newMenuFragment;
      commitFragment(fragmentManager, R.id.menu_fragment_container_scrollable, newMenuFragment);
    }
  }

// Overrides

  @Override
  public void onBackPressed() {
    // Every back press goes through handleBack; closeSession false lets open modals close first.
    handleBack(false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getApplicationContext();

    // Get saved state.
    if (savedInstanceState != null) {
      // The counters and titles saved by onSaveInstanceState come back before any view is built.
      primaryStackDepth = savedInstanceState.getInt("fragmentsOnStack");
      searchStackDepth = savedInstanceState.getInt("fragmentsOnSearchStack");
      checkoutStackCount = savedInstanceState.getInt("checkoutPrimaryFragmentCount");
      // Restore navigation title
      navTitles = savedInstanceState.getStringArrayList("navTitles");
    }

    Intent launchIntent = getIntent();
    launchAction = launchIntent.getAction();
    if (launchAction != null && launchAction.equals(getResources().getString(R.string.action_link_view))) {
      launchUri = launchIntent.getData();
    } else if (launchIntent.getExtras() != null) {
      String deepLinkPath = launchIntent.getExtras().getString("uri");
      if (deepLinkPath != null && deepLinkPath.contains("calvitec://")) {
        launchUri = Uri.parse(deepLinkPath);
        launchAction = getResources().getString(R.string.action_link_view);
      }
    } else if (UserSession.getInstance(getApplicationContext()).redirectUri != null) {
      launchUri = UserSession.getInstance(getApplicationContext()).redirectUri;
      launchAction = UserSession.getInstance(getApplicationContext()).cachedString;
      UserSession.getInstance(getApplicationContext()).redirectUri = null;
      UserSession.getInstance(getApplicationContext()).cachedString = null;
    }

    // Track the launch deep link.
    if (launchUri != null) {
      EventTracker.getInstance().parseUtmParams(launchUri.toString());
    }

    // Render the UI.
    setContentView(R.layout.activity_navigation);
    baseView = (RelativeLayout) findViewById(R.id.base_view);
    mainContainer = (MainContainer) findViewById(R.id.navigation_activity_root);

    // Restore saved view state.
    if (savedInstanceState != null) {
      boolean inSearchMode = savedInstanceState.getBoolean("view.isInSearch");
      String currentState = savedInstanceState.getString("view.currentState");
      boolean isInCheckout = savedInstanceState.getBoolean("view.isInCheckout");
      // The drawer state returns with its saved name, which onSaveInstanceState always writes.
      MainContainer.DrawerState restoredState = MainContainer.DrawerState.valueOf(currentState);
      mainContainer.isInCheckout = isInCheckout;
      mainContainer.displayState = restoredState;
      mainContainer.isInSearch = inSearchMode;
      // A search detail screen is open when the stack is deeper than the first search result
      // screen.
      mainContainer.isSearchDetailOpen = searchStackDepth != -1 && primaryStackDepth > searchStackDepth + 1;
      // A restored checkout keeps only the fragment now in the cart container; handleBack copes
      // with checkoutStackCount being larger.
      if (isInCheckout) {
        checkoutFragments = new ArrayList<>();
        checkoutFragments.add(getSupportFragmentManager().findFragmentById(R.id.cartFragmentContainer));
      }
    }
    // Modal tracking starts empty on every creation.
    modalFragments = new HashMap<>();
    modalViews = new HashMap<>();

    // Instantiate nav titles if it's not available
    if (navTitles == null) {
      navTitles = new ArrayList<>();
    }

    // Load the session first unless it is ready.
    if (!UserSession.getInstance(getApplicationContext()).hasSession() ||
        UserSession.getInstance(this).isSessionExpired()) {
      // loadSession shows a full-screen loader, and its callbacks call handleDeepLink later.
      loadSession(Boolean.FALSE);
    } else {
      handleDeepLink(launchUri != null ? launchUri.toString() : null, launchAction);
      // The link is routed: onStart's Branch report of the same link must not route it again.
      launchAction = null;
    }

    // Check if there's a sunset modal bundle jammed in and display it if so.
    Intent sunsetIntent = getIntent();
    Bundle sunsetBundle = sunsetIntent.getBundleExtra("sunset_bundle_key");

    if (sunsetBundle != null) {
      // A sunset passed in the intent is shown right away; type 1 also blocks back.
      showFragment(SunsetFragment.newInstance(sunsetBundle), "modal.sunset.sunset");

      // The type of sunset UI we use is encoded as an integer constant in a bundle.
      if (sunsetBundle.containsKey("sunset_type_bundle_key")) {
        int sunsetBundleType = sunsetBundle.getInt("sunset_type_bundle_key");
        if (sunsetBundleType == 1) {
          isHandlingSunset = true;
        }
      }
    }

    // Check if banner is rejected by user
    SharedPreferences sharedPreferences = getSharedPreferences(UserSession.getSessionKey(8), MODE_PRIVATE);
    boolean isBannerRejectedByUser = sharedPreferences.getBoolean("shared_prefs_is_banner_accepted", false);
    // Check if bannerOn
    boolean isPriceIncreaseBannerOn = sharedPreferences.getBoolean("shared_prefs_price_increase_is_banner_on", false);
    String priceIncreaseText = sharedPreferences.getString("shared_prefs_price_increase_text", "");
    BBXUser currentUser = UserSession.getUser();
    boolean isActiveSubscriber = currentUser != null && currentUser.isActiveSubscriber();
    if (!isBannerRejectedByUser && isPriceIncreaseBannerOn && !priceIncreaseText.isEmpty() && isActiveSubscriber) {
      RelativeLayout infoContainer = findViewById(R.id.info_banner);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoContainer.getLayoutParams();
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      TextView infoContainerText = findViewById(R.id.infoContainerText);
      infoContainerText.setText(priceIncreaseText);
      findViewById(R.id.infoContainerCloseBtn).setOnClickListener(
          new BannerDismissListener(
              params,
              infoContainer,
              sharedPreferences
          )
      );
    }

    RemoteConfigAlarmScheduler remoteConfigAlarmScheduler = RemoteConfigAlarmScheduler.INSTANCE;

    // The shipping delay banner and its text come from remote config keys chosen by Region.
    boolean isShippingDelayed = remoteConfigAlarmScheduler.remoteConfig.getBoolean(Region.getShippingOnKey());
    if (isShippingDelayed) {
      RelativeLayout shippingDelayBannerLayout = (RelativeLayout) findViewById(R.id.shipping_delay_banner);
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shippingDelayBannerLayout.getLayoutParams();
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

      String text = remoteConfigAlarmScheduler.remoteConfig.getString(Region.getShippingMessageKey());

      // The message is markdown; its links open through NavigationModule, drawn in white.
      Markwon.builder(this)
          .usePlugin(new NavigationModule(this))
          .usePlugin(new ToolbarWhiteColorizer(this))
          .build().setMarkdown((TextView) findViewById(R.id.shipping_delay_text), text);
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    // Replacing the intent makes onStart's Branch session and other getIntent readers see the
    // newest link.
    super.onNewIntent(intent);

    // This allows us to get the latest intent passed in to the activity.
    setIntent(intent);
  }

  @Override
  public void onPause() {
    CartManager cartManager = CartManager.instance;
    if (cartManager != null) {
      CartManager.getInstance().activity = null;
    }
    BoxFactorController.detach(this);
    ApiFactory.cancelAllCallbacks();
    EventTracker.logLocalyticsEvent(R.string.localytics_event_visit_ended, "ended", "visit", new HashMap<String, String>());
    ((BBXApplication) getApplication()).trackActivityStop(this);
    isResumed = false;
    super.onPause();
    AppEventsLogger.deactivateApp(this);
  }

  @Override
  public void onPostResume() {
    // Reattaches what onPause detached. An expired session is reloaded with resumeOnLoad true, so
    // its success does not route the link again.
    super.onPostResume();
    ((BBXApplication) getApplication()).trackActivityStart(this);
    CartManager.getInstance().activity = this;
    BoxFactorController.attach(this);
    if (UserSession.getInstance(this).isSessionExpired()) {
      loadSession(Boolean.TRUE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // A back press deferred by finishOrDefer runs here once.
    isResumed = true;
    if (backPendingOnResume) {
      backPendingOnResume = false;
      super.onBackPressed();
    }
    AppEventsLogger.activateApp(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // The keys match those onCreate reads back.
    super.onSaveInstanceState(outState);
    outState.putInt("fragmentsOnStack", primaryStackDepth);
    outState.putInt("fragmentsOnSearchStack", searchStackDepth);
    outState.putStringArrayList("navTitles", navTitles);
    outState.putBoolean("view.isInSearch", mainContainer.isInSearch);
    outState.putString("view.currentState", mainContainer.getDisplayState().toString());
    outState.putBoolean("view.isInCheckout", isCheckoutOpen());
    outState.putInt("checkoutPrimaryFragmentCount", checkoutStackCount);
  }

  @Override
  public void onStart() {
    super.onStart();
    // A Branch session starts on every start with the intent's data.
    Branch branch = Branch.getInstance();
    // fetch data from intent
    Uri uri = null;
    if (getIntent() != null) {
      uri = getIntent().getData();
      branch.initSession(new Branch.BranchReferralInitListener() {
        @Override public void onInitFinished(JSONObject referringParams, BranchError error) {
          if (error != null) {
            Log.d("Glowcrate", error.getErrorCode() + " - " + error.getMessage());
          } else if (referringParams != null) {
            // fetch branch deeplink
            pendingDeepLink = referringParams.optString("+non_branch_link", "");

            // if non branch url doesn't exist fetch the alternate route
            if (pendingDeepLink == null || pendingDeepLink.isEmpty()) {
              pendingDeepLink = referringParams.optString("deeplink_path_android", "");
            }

            // check if deeplink is valid
            if (pendingDeepLink != null) {
              // call deep link handler.
              handleDeepLink(pendingDeepLink, launchAction);
              // track the deep link
              EventTracker tracker = EventTracker.getInstance();
              tracker.parseUtmParams(pendingDeepLink);
            }
          }
        }
      }, uri, this);
    }
  }

  /**
   * Ignored while a sign-in is running. A full-screen loader covers the screen until either
   * callback hides it.
   */
  public final void loadSession(final Boolean resumeOnLoad) {
    if (!isSessionLoading) {
      isSessionLoading = true;
      showFullScreenLoading(null);
      UserSession sm = UserSession.getInstance(getApplicationContext());
      sm.autoSignIn(new ApiCallback<BBXSession>() {
        @Override
        public void success(BBXSession result, Response response) {
          isSessionLoading = false;
          hideModal("modal.full.screen.loading");
          getApplicationContext();
          // Routes the pending link only for a first load, not a resume reload, and only while
          // resumed.
          if (!resumeOnLoad && isResumed) {
            handleDeepLink(pendingDeepLink, launchAction);
          }
        }

        @Override
        public void failure(ApiError error) {
          isSessionLoading = false;
          hideModal("modal.full.screen.loading");
          // The first failed load records "launched" and, without the guest extra, parks the
          // launch link in UserSession and opens login. Later failures continue as a guest.
          SharedPreferences prefs = getSharedPreferences("bbx_launch", Context.MODE_PRIVATE);
          boolean restoredPreviousLaunch = prefs.getBoolean("launched", false);
          if (!restoredPreviousLaunch) {
            prefs.edit().putBoolean("launched", true).apply();
          }
          if (getIntent() != null && (getIntent().getBooleanExtra("enter_as_guest", false) || restoredPreviousLaunch)) {
            getApplicationContext();
            if (!resumeOnLoad && isResumed) {
              handleDeepLink(pendingDeepLink, launchAction);
            }
          } else {
            // The launch link is parked so onCreate can use it after login; LoginActivity starts
            // in a new task with the top cleared and this activity finishes.
            UserSession.getInstance(getApplicationContext()).cachedString = launchAction;
            UserSession.getInstance(getApplicationContext()).redirectUri = launchUri;
            BBXApplication app = (BBXApplication) NavigationActivity.this.getApplication();
            app.sessionCount = 2;
            Intent routerIntent = new Intent(getApplicationContext(), LoginActivity.class);
            routerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            routerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(routerIntent);
            finish();
            ChallengeLauncher.showErrorModalResources(NavigationActivity.this,
                R.string.general_error_title, R.string.load_error_body, null);
          }
        }
      });
    }
  }

  /**
   * One loading screen at a time; pushCartFragment counts it only if checkout is already open.
   */
  public void showCheckout(String loadingMsg) {
    if (checkoutFragment == null) {
      checkoutFragment = LoadingFragment.create(loadingMsg);
      pushCartFragment(checkoutFragment);
    }
  }

  /**
   * The full-screen loader covers the exit. The header is hidden and let go, the right drawer
   * unlocked and slid back.
   */
  public void closeCheckout() {
    showFullScreenLoading(null);
    MainContainer container = mainContainer;
    container.checkoutHeader = (CheckoutNavigationHeader) container.findViewById(R.id.checkout_navigation_view);
    container.checkoutHeader.setVisibility(View.GONE);
    container.checkoutHeader = null;
    container.setDrawerLockMode(0, container.rightDrawer);
    // The offsets of MainContainer's slide, in reverse: at density 2, -130 and -50.
    float density = container.getResources().getDisplayMetrics().density;
    container.slideView(container.rightDrawer, -((int) (65 * density)), -((int) (25 * density)), true);
    Handler handler = new Handler();
    // At 200 ms the checkout screen pops and the list and count are cleared, which ends
    // isCheckoutOpen; the loader goes at 300 ms, after that pop.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        popBackStackSafely();
        checkoutFragments = null;
        checkoutStackCount = 0;
      }
    }, 200L);
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        hideModal("modal.full.screen.loading");
      }
    }, 300L);
  }

  /**
   * Unlocks and slides back the left drawer, then leaves search mode.
   */
  public void closeSearch() {
    MainContainer container = mainContainer;
    container.setDrawerLockMode(0, container.leftDrawer);
    float density = container.getResources().getDisplayMetrics().density;
    // Same slide offsets as closeCheckout.
    container.slideView(container.leftDrawer, -((int) (65 * density)), -((int) (25 * density)), false);
    container.isInSearch = false;
    searchFragment = null;
  }

  /**
   * Drops every loading screen from the list and the count, e.g. [cart, loading] with count 2
   * becomes [cart] with count 1. Then one back stack entry pops; an IllegalStateException is
   * reported.
   */
  public void closeCheckoutFlow() {
    if (isCheckoutOpen()) {
      for (int i = checkoutFragments.size() - 1; i >= 0; i--) {
        if (checkoutFragments.get(i).getClass() == LoadingFragment.class) {
          checkoutFragments.remove(i);
          checkoutStackCount--;
        }
      }
    }
    try {
      getSupportFragmentManager().popBackStackImmediate();
    } catch (IllegalStateException e) {
      ErrorReporter.getInstance().report(e);
    }
    checkoutFragment = null;
  }

  /**
   * Closes the soft keyboard for mainContainer's window; any exception is printed.
   */
  public void hideKeyboard() {
    try {
      if (mainContainer != null) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mainContainer.getWindowToken(), 0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public MainContainer.DrawerState getDisplayState() {
    return mainContainer.getDisplayState();
  }

  public final int getNavBarHeight() {
    // Without a navigation view, 56 dp in pixels: at density 3 that is 168.
    return (navigationView == null ? (int) (getResources().getDisplayMetrics().density * 56.0F) : navigationView.getBottom());
  }

  /**
   * Returns the newest fragment under the tag, or null when none is tracked; the map is created if
   * missing.
   */
  public final Fragment getTopModal(String tag) {
    if (modalFragments == null) {
      modalFragments = new HashMap<>();
    }
    if (modalFragments.get(tag) == null || modalFragments.get(tag).size() == 0) {
      return null;
    }
    ArrayList<Fragment> tagFragmentList = modalFragments.get(tag);
    return tagFragmentList.get(tagFragmentList.size() - 1);
  }

  public void popBackStackSafely() {
    hideKeyboard();
    try {
      // Calls the superclass, not this class's onBackPressed, so it never re-enters handleBack;
      // exceptions are reported.
      super.onBackPressed();
    } catch (Exception e) {
      ErrorReporter.getInstance().report(e);
    }
  }

  public boolean isCheckoutOpen() {
    // The checkout list being non-null is the only test.
    return checkoutFragments != null;
  }


  /**
   * The box choices changed: the box cart badge follows them.
   */
  @Override
  public void refresh() {
    updateBoxCartBadge();
  }

  /**
   * True for a signed-in user whose account is loaded; false for a guest.
   */
  public boolean isSignedIn() {
    return UserSession.getUser() != null;
  }

  // The title of the primary screen shown, in each form callers use: see setPrimaryTitle.
  public void setScreenTitle(String title) {
    setPrimaryTitle(title);
  }

  public void setNavigationTitle(String title) {
    setPrimaryTitle(title);
  }

  public void setActionBarTitle(String title) {
    setPrimaryTitle(title);
  }

  public void setToolbarTitle(String title) {
    setPrimaryTitle(title);
  }

  // The title of the primary screen shown: it replaces that screen's entry when it has one already.
  public void setPrimaryTitle(String title) {
    // When the stack already has a title at the current depth it is replaced: at depth 2 with
    // [DISCOVER, A], A is swapped; with [DISCOVER] the title is appended.
    if (title != null && navTitles != null && !navTitles.isEmpty() && navTitles.size() >= primaryStackDepth) {
      navTitles.remove(navTitles.size() - 1);
    }
    addNavTitle(title);
  }

  public void updateToolbarTitle(String title) {
    setPrimaryTitle(title);
  }

  public void setTitleText(String title) {
    setPrimaryTitle(title);
  }

  @Override
  public void pushFragment(Fragment fragment) {
    // Goes through the same search bookkeeping as other primary pushes.
    pushPrimaryFragment(fragment);
  }

  public void openUrl(String url) {
    // The URL opens as a primary webview screen.
    pushPrimaryTitled(url);
  }

  @Override
  public void showLoading(String helpText) {
    // Uses the loader placed below the navigation bar.
    showScreenLoading(helpText);
  }

  /**
   * Readies the screen for a loading modal: the keyboard is put away first.
   */
  public void prepareLoading() {
    hideKeyboard();
  }

  public void showDialogFragment(Fragment loadingFragment) {
    // Any fragment shown this way counts as the screen loading modal, so hideLoading and
    // handleBack close it as one.
    showFragment(loadingFragment, "modal.screen.loading");
  }

  public void refreshToolbar() {
    // Only the notification dot and menu icon are refreshed.
    refreshNotificationDot();
  }

  public void hideLoading() {
    hideModal("modal.screen.loading");
    // the checkout's own loading screen (showCheckout) goes as well, once the caller has stored its cart
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        if (checkoutFragment != null) {
          closeCheckoutFlow();
        }
      }
    });
  }

  public void dismissLoading() {
    // Same as hideLoading.
    hideLoading();
  }

  public void navigateBack(boolean closeSession) {
    // With true, handleBack skips open modals and the top screen's allowsBack check.
    handleBack(closeSession);
  }

  /**
   * Opens the menu item registered under the key (e.g. "Boxes"), as a tap on it would.
   */
  public void navigateTo(String menuKey) {
    Fragment menu = getSupportFragmentManager().findFragmentById(R.id.menu_fragment_container_scrollable);
    // Works only once the menu fragment exists and has built its item views; unknown keys do
    // nothing.
    if (menuKey != null && menu instanceof MenuFragment && ((MenuFragment) menu).itemViewsByKey != null) {
      View item = ((MenuFragment) menu).itemViewsByKey.get(menuKey);
      if (item != null) {
        item.performClick();
      }
    }
  }

}
