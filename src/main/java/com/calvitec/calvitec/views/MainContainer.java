/*
 * A DrawerLayout with the menu drawer on the left and the cart drawer on the right. It tracks
 * which one is open in displayState and locks the other while one is open. Lock mode numbers are
 * DrawerLayout's constants: 0 is unlocked, 1 is locked closed and 2 is locked open.
 * setupDrawerToggle installs the callbacks that update the state on open and close, and the toggle
 * methods drive the drawers from code. On attach the class finds both drawers, hides the checkout
 * header and replays the isInSearch, isSearchDetailOpen and isInCheckout flags set beforehand.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer container with the menu drawer on the left and the cart drawer on the right.
 **/
public class MainContainer extends DrawerLayout {

    public enum DrawerState {
        PRIMARY_OPEN,
        CART_OPEN,
        MENU_OPEN
    }

    public LinearLayout leftDrawer;
    public RelativeLayout rightDrawer;

    public boolean isSearchDetailOpen = false;
    public boolean isInSearch;
    public boolean isInCheckout = false;
    public DrawerState displayState = DrawerState.PRIMARY_OPEN;
    public CheckoutNavigationHeader checkoutHeader;


    public MainContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null until onAttachedToWindow has looked up the right drawer.
     */
    public RelativeLayout getCartView() {
        return rightDrawer;
    }

    public DrawerState getDisplayState() {
        return displayState;
    }

    public void setupDrawerToggle(final NavigationActivity activity) {
        // The two zeros are the open and close accessibility string ids passed to the toggle.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, this, 0, 0) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (drawerView == leftDrawer) {
                    displayState = DrawerState.MENU_OPEN;
                    // While the menu is open, the cart is locked closed. In search the menu is
                    // also locked open, so it cannot be swiped shut.
                    MainContainer.this.setDrawerLockMode(1, rightDrawer);
                    if (isInSearch) MainContainer.this.setDrawerLockMode(2, leftDrawer);

                    // Opening the menu while search is shown also pops the primary fragment.
                    if (isInSearch) {
                        activity.popPrimaryFragment();
                    }
                }

                if (drawerView == rightDrawer)
                {
                    // While the cart is open, the menu is locked closed.
                    displayState = DrawerState.CART_OPEN;
                    MainContainer.this.setDrawerLockMode(1, leftDrawer);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // Any close returns to PRIMARY_OPEN and unlocks the drawer that was blocked while
                // this one was open.
                displayState = DrawerState.PRIMARY_OPEN;

                if (drawerView == leftDrawer) {
                    MainContainer.this.setDrawerLockMode(0, rightDrawer);
                }
                if (drawerView == rightDrawer) {
                    MainContainer.this.setDrawerLockMode(0, leftDrawer);
                }
            }
        };
        // setDrawerListener holds one listener, so calling this method again keeps only the newest
        // toggle.
        setDrawerListener(toggle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        rightDrawer = (RelativeLayout) findViewById(R.id.right_drawer);
        leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);

        View checkoutNavigationHeader = findViewById(R.id.checkout_navigation_view);
        checkoutNavigationHeader.setVisibility(View.GONE);
        // Children are copied first because bringToFront reorders the child list. Walking
        // getChildAt directly would skip or revisit views.
        final View[] children = new View[getChildCount()];
        for (int i = 0; i < children.length; i++) {
            children[i] = getChildAt(i);
        }
        for (View view : children) {
            // Every child except the two drawers and primary_view is raised in its original order,
            // so those views keep their relative stacking above the rest.
            if (view != rightDrawer && view != leftDrawer && view != findViewById(R.id.primary_view)) {
                view.bringToFront();
            }
        }

        // The flags may be set before the view is attached, so their effects are applied here,
        // once the drawers exist.
        if (isInSearch) {
            peekLeftDrawer(true);
        }

        if (isSearchDetailOpen) {
            setDrawerLockMode(1, leftDrawer);
        }

        if (isInCheckout) {
            refresh();
        }
    }

    /**
     * Animates one margin linearly over 400ms. The view's layout params must be DrawerLayout.LayoutParams, or the
     * cast throws. Example: -25dp to -65dp at density 2 runs from -50 to -130px, passing -90
     * halfway.
     */
    public final void slideView(final View view, final int from, final int to, final boolean left) {
        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) view.getLayoutParams();
                int current = (int) (from + ((to - from) * interpolatedTime));
                if (left) {
                    params.leftMargin = current;
                } else {
                    params.rightMargin = current;
                }
                view.setLayoutParams(params);
            }
        };
        animation.setDuration(400);
        view.startAnimation(animation);
    }

    /**
     * Shows the checkout navigation header and holds the cart drawer open while checkout runs.
     */
    public void refresh() {
        checkoutHeader = (CheckoutNavigationHeader) findViewById(R.id.checkout_navigation_view);
        checkoutHeader.setVisibility(View.VISIBLE);
        setDrawerLockMode(2, rightDrawer);
        final float scale = getResources().getDisplayMetrics().density;
        // The cart drawer's left margin slides from -25dp to -65dp. At density 2 that is -50 to
        // -130px.
        slideView(rightDrawer, -((int) (25 * scale)), -((int) (65 * scale)), true);
    }

    /**
     * isInSearch is set whether or not open is true. The left drawer's right margin is
     * animated.
     */
    public void peekLeftDrawer(boolean open) {
        // Only a false argument changes the lock, locking the menu open. A true argument leaves
        // the lock mode as it was.
        if (!open) {
            setDrawerLockMode(2, leftDrawer);
        }

        final float scale = getResources().getDisplayMetrics().density;
        slideView(leftDrawer, -((int) (25 * scale)), -((int) (65 * scale)), false);
        isInSearch = true;
    }

    public void toggleCartDrawer() {
        if (rightDrawer != null) {
            setDrawerLockMode(0, rightDrawer);

            // displayState is changed here, before the drawer callback runs, so a second quick
            // call already sees the new state.
            if (displayState == DrawerState.CART_OPEN) {
                displayState = DrawerState.PRIMARY_OPEN;
                closeDrawer(rightDrawer, true);
            } else {
                displayState = DrawerState.CART_OPEN;
                openDrawer(rightDrawer, true);
            }
        }
    }

    /**
     * Closes the menu drawer; the close callback sets displayState back to PRIMARY_OPEN.
     */
    public void closeMenu() {
        closeDrawer(leftDrawer, true);
    }

    public void toggleMenuDrawer() {
        // A link routed from the activity's onCreate comes before onAttachedToWindow finds the drawer.
        if (leftDrawer == null) leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
        setDrawerLockMode(0, leftDrawer);

        // Closing leaves displayState as MENU_OPEN until onDrawerClosed resets it, so a repeat
        // call before then closes again instead of opening.
        if (displayState == DrawerState.MENU_OPEN) {
            closeDrawer(leftDrawer, true);
        } else {
            displayState = DrawerState.MENU_OPEN;
            openDrawer(leftDrawer, true);
        }
    }
}
