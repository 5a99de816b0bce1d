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

import k0.b_2;

/**
 * Drawer container with the menu drawer on the left and the cart drawer on the right.
 **/
public class MainContainer extends b_2 {

    public enum DrawerState {
        PRIMARY_OPEN,
        CART_OPEN,
        MENU_OPEN
    }

    public LinearLayout leftDrawer;
    public RelativeLayout rightDrawer;

    public boolean leftDrawerPending = false;
    public boolean checkoutShown;
    public boolean checkoutPending = false;
    public DrawerState displayState = DrawerState.PRIMARY_OPEN;
    public CheckoutNavigationHeader checkoutHeader;


    public MainContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayout getCartView() {
        return rightDrawer;
    }

    public DrawerState getDisplayState() {
        return displayState;
    }

    /**
     * Keeps displayState in step when drawers open or close by swipe as well as through the toggle
     * methods.
     */
    public void setupDrawerToggle(final NavigationActivity activity) {
        f.b_2 toggle = new f.b_2(activity, this, 0, 0) {
            @Override
            public void c(View drawerView) {
                e(1f);
                if (e) {
                    a.b(g);
                }

                if (drawerView == leftDrawer) {
                    displayState = DrawerState.MENU_OPEN;
                    MainContainer.this.r(1, rightDrawer);
                    if (checkoutShown) MainContainer.this.r(2, leftDrawer);

                    // Opening the menu while checkout is shown also pops the primary fragment.
                    if (checkoutShown) {
                        activity.popPrimaryFragment();
                    }
                }

                if (drawerView == rightDrawer)
                {
                    displayState = DrawerState.CART_OPEN;
                    MainContainer.this.r(1, leftDrawer);
                }
            }

            @Override
            public void d(View drawerView) {
                e(0);
                if (e) {
                    a.b(f);
                }

                // Closing either drawer returns the state to PRIMARY_OPEN.
                displayState = DrawerState.PRIMARY_OPEN;

                if (drawerView == leftDrawer) {
                    MainContainer.this.r(0, rightDrawer);
                }
                if (drawerView == rightDrawer) {
                    MainContainer.this.r(0, leftDrawer);
                }
            }
        };
        setDrawerListener(toggle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        rightDrawer = (RelativeLayout) findViewById(R.id.right_drawer);
        leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);

        View checkoutNavigationHeader = findViewById(R.id.checkout_navigation_view);
        checkoutNavigationHeader.setVisibility(View.GONE);
        // Every child except the two drawers and the primary view is raised, so overlays such as
        // the checkout header stay above them.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != rightDrawer && view != leftDrawer && view != findViewById(R.id.primary_view)) {
                view.bringToFront();
            }
        }

        // Requests made before attach are applied here, once the drawer views exist.
        if (checkoutShown) {
            peekLeftDrawer(true);
        }

        if (leftDrawerPending) {
            r(1, leftDrawer);
        }

        if (checkoutPending) {
            showCheckoutNavigation();
        }
    }

    /**
     * Animates one margin linearly over 400ms. The view's layout params must be b_2.d_2, or the
     * cast throws. Example: -25dp to -65dp at density 2 runs from -50 to -130px, passing -90
     * halfway.
     */
    public final void animateMargin(final View view, final int from, final int to, final boolean left) {
        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                b_2.d_2 params = (b_2.d_2) view.getLayoutParams();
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

    public void showCheckoutNavigation() {
        checkoutHeader = (CheckoutNavigationHeader) findViewById(R.id.checkout_navigation_view);
        checkoutHeader.setVisibility(View.VISIBLE);
        r(2, rightDrawer);
        final int scale = (int) getResources().getDisplayMetrics().density;
        animateMargin(rightDrawer, -((int) (25 * scale)), -((int) (65 * scale)), true);
    }

    /**
     * checkoutShown is set whether or not open is true. The left drawer's right margin is
     * animated.
     */
    public void peekLeftDrawer(boolean open) {
        if (!open) {
            r(2, leftDrawer);
        }

        final int scale = (int) getResources().getDisplayMetrics().density;
        animateMargin(leftDrawer, -((int) (25 * scale)), -((int) (65 * scale)), false);
        checkoutShown = true;
    }

    public void toggleCartDrawer() {
        if (rightDrawer != null) {
            r(0, rightDrawer);

            // The choice follows the recorded state, not the drawer's actual position.
            if (displayState == DrawerState.CART_OPEN) {
                displayState = DrawerState.PRIMARY_OPEN;
                b(rightDrawer, true);
            } else {
                displayState = DrawerState.CART_OPEN;
                p(rightDrawer, true);
            }
        }
    }

    public void toggleMenuDrawer() {
        r(0, leftDrawer);

        // displayState is not reset here. The listener's close callback sets it back to
        // PRIMARY_OPEN.
        if (displayState == DrawerState.MENU_OPEN) {
            b(leftDrawer, true);
        } else {
            displayState = DrawerState.MENU_OPEN;
            p(leftDrawer, true);
        }
    }
}
