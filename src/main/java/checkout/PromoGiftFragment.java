/*
 * Shows the cart's applied coupon and gift codes as removable chips and lets the user add a code
 * typed into the entry field. The cart is read from CartManager when the view is built. It is
 * replaced by each CartManager update, each successful add and each successful remove, and every
 * replacement is followed by refreshAppliedCodes, which rebuilds the chips. Adding goes through
 * applyPromoCode and removing through removePromoCode with RemoveCodeCallback. Both show a loading
 * dialog first and pass the before and after code sets to reportCodeChanges for event logging.
 */
package checkout;

import network.ApiError;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.cart.BBXCart;
import com.calvitec.calvitec.models.cart.BBXGiftCode;
import com.calvitec.calvitec.models.general.BBXCallback;

import java.util.ArrayList;

import app.api.CartManager;
import app.api.CartRefreshCallback2;
import app.api.CartUpdateCallback2;
import app.helpers.ChallengeLauncher;
import app.ui.BaseFragment;
import app.ui.widgets.BorderedTitleImageView2;
import app.modal.LoadingFragment;

import app.listeners.CartListener;

import retrofit2.Response;

public class PromoGiftFragment extends BaseFragment implements CartListener
{
    public LinearLayout containerLayout;
    public EditText postageEditText;
    public TextView promoTitleView;
    public TextView giftTitleView;

    /**
     * Chips added by refreshAppliedCodes, kept so the next refresh can remove exactly those views
     * and leave the layout's own children in place.
     */
    public ArrayList<BorderedTitleImageView2> appliedCodeViews;

    /**
     * Set after a failed add or remove so the next onCreateView skips focusing the field and
     * raising the keyboard; onCreateView clears it again, so it lasts for one view creation only.
     */
    public boolean suppressFocus = false;

    /**
     * Latest known cart. It is null until onCreateView reads it, and while it is null onResume and
     * refreshAppliedCodes draw nothing.
     */
    public BBXCart cart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appliedCodeViews = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerLayout = (LinearLayout) inflater.inflate(R.layout.fragment_promo_gift, container, false);
        containerLayout.setBackgroundColor(Color.WHITE);

        // Pull out key views
        postageEditText = (EditText) containerLayout.findViewById(R.id.promo_gift_edit_text);
        Button applyButton = (Button) containerLayout.findViewById(R.id.apply_button);
        promoTitleView = (TextView) containerLayout.findViewById(R.id.promo_text_view);
        giftTitleView = (TextView) containerLayout.findViewById(R.id.gift_text_view);

        // Adjust fonts
        postageEditText.setHint(getResources().getString(R.string.promogift_enter));
        applyButton.setText(getResources().getString(R.string.promogift_apply));
        Typeface typeface = Typeface.createFromAsset(getHostActivity().getAssets(), "lineto-brown-pro-bold.ttf");
        applyButton.setTypeface(typeface);
        promoTitleView.setText(getResources().getString(R.string.promogift_promo_title));
        giftTitleView.setText(getResources().getString(R.string.promogift_gift_title));

        // Load the cart
        cart = CartManager.getCart();

        // Prep the view
        refreshAppliedCodes();

        // Any exception thrown while starting the request is printed and swallowed, so a tap on
        // Apply never propagates an error out of the click handler.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    applyPromoCode();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        // Unless suppressed, focus goes to the code field and the soft keyboard is requested as
        // soon as the view is built.
        if(suppressFocus == false)
        {
            postageEditText.requestFocus();
            // Force keyboard
            InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(postageEditText, 0);
            imm.toggleSoftInput(0, 0);
        }
        else
        {
            suppressFocus = false;
        }

        return containerLayout;
    }

    @Override
    public void onPause() {
        // The listener is dropped while paused and re-added in onResume, so cart updates reach
        // this fragment only between those two calls.
        CartManager.removeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        CartManager.addListener(this);

        // The listener is registered before this check; the early return only skips the re-read
        // when no cart was loaded at view creation.
        if(cart == null)
        {
            return;
        }

        // A non-null cart from CartManager replaces the held one so that changes made while paused
        // show up as chips; a null result keeps the old cart.
        BBXCart check = CartManager.getCart();
        if(check != null)
        {
            cart = check;

            refreshAppliedCodes();
        }
    }

    public void applyPromoCode()
    {
        String code = postageEditText.getText().toString();
        // Empty input does nothing: no request is sent and the keyboard stays as it is.
        if(code.length() > 0)
        {
            // Dismiss keyboard
            hideKeyboard();

            // The coupon and gift codes are captured before the request so the success handler can
            // diff them against the returned cart in reportCodeChanges.
            final String originalCoupon = cart != null ? cart.getCouponCode() : null;
            final ArrayList<BBXGiftCode> originalGiftCodes = cart != null ? cart.getGiftCodes() : null;

            BBXCallback<BBXCart> callback = new BBXCallback<BBXCart>()
            {
                @Override
                public void success(BBXCart model, Response response) {
                    if (!isCancelled()) {
                        cart = model;
                        reportCodeChanges(PromoGiftFragment.this, originalCoupon, model.getCouponCode(), originalGiftCodes, cart.getGiftCodes());
                        // Provide feedback
                        refreshAppliedCodes();
                        // After a successful add, the screen is left through back navigation.
                        getHostActivity().onBackPressed();
                    }
                }

                @Override
                public void failure(ApiError error) {
                    // If cancelled we don't care about the fail case
                    if (!isCancelled()) {
                        suppressFocus = true;

                        ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.whoops_exclamation_capitalized,
                                R.string.promo_gift_unable_add_promo, null);

                        getNavigationActivity().dismissLoading();
                    }
                }
            };

            // Loading is prepared and the callback is registered under the shared checkout tag
            // before the dialog is shown and the request is enqueued.
            getNavigationActivity().prepareLoading();
            callback.setTag("checkout.request");
            ApiFactory.registerCallback(callback);
            String loadingBody = getResources().getString(R.string.adding_code_loading_subtitle);
            getNavigationActivity().showDialogFragment(LoadingFragment.create(loadingBody));

            // The typed text is sent unchanged, and the response reaches the callback above
            // through the CartUpdateCallback2 wrapper.
            CartManager.getInstance().api.addPromoCode(code).enqueue(
                    new CartUpdateCallback2(callback)
            );
            return;
        }
    }

    /**
     * Static so that chip click listeners can call it with an explicit fragment. The chip's title
     * is the code sent for deletion, and the cart's current codes are snapshotted into the
     * callback for later diffing. fragment.cart must be non-null, which holds for chips because
     * refreshAppliedCodes only builds them from a non-null cart.
     */
    public static void removePromoCode(PromoGiftFragment fragment, BorderedTitleImageView2 promoChipView)
    {
        String couponCode = fragment.cart.getCouponCode();
        ArrayList<BBXGiftCode> giftCodes = fragment.cart.getGiftCodes();
        BBXCallback<BBXCart> callback = new RemoveCodeCallback(fragment, couponCode, giftCodes, promoChipView);

        fragment.getNavigationActivity().prepareLoading();
        callback.setTag("checkout.request");
        ApiFactory.registerCallback(callback);
        String loadingBody = fragment.getResources().getString(R.string.removing_code_loading_subtitle);
        fragment.getNavigationActivity().showDialogFragment(LoadingFragment.create(loadingBody));
        String code = promoChipView.getTitle();
        // Deletion responses are routed through CartRefreshCallback2, while the add path uses
        // CartUpdateCallback2.
        CartManager.getInstance().api.deletePromoCode(code).enqueue(
                new CartRefreshCallback2(callback)
        );
    }

    @Override
    public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(postageEditText.getWindowToken(), 0);
    }

    @Override
    public void onCartUpdated(BBXCart cart) {
        // Null updates are ignored, so the last good cart and its chips stay on screen.
        if(cart == null)
        {
            return;
        }

        this.cart = cart;

        refreshAppliedCodes();
    }

    public final void refreshAppliedCodes()
    {
        // This is also called from cart updates and onResume, which can run before onCreateView
        // has built the layout, so nothing is drawn until both the cart and the layout exist.
        if(cart == null || containerLayout == null)
        {
            return;
        }

        for(BorderedTitleImageView2 oldView : appliedCodeViews)
        {
            containerLayout.removeView(oldView);
        }
        appliedCodeViews.clear();

        if(cart.getCouponCode() != null && cart.getCouponCode().length() > 0)
        {
            BorderedTitleImageView2 promoChip = new BorderedTitleImageView2(containerLayout.getContext());
            promoChip.setTitle(cart.getCouponCode());
            // The chip is inserted directly below the promo title so that it sits under that
            // heading.
            containerLayout.addView(promoChip, containerLayout.indexOfChild(promoTitleView) + 1);
            promoChip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removePromoCode(PromoGiftFragment.this, (BorderedTitleImageView2)v);
                }
            });
            // The close image marks the chip as removable; a tap anywhere on the chip starts the
            // removal.
            promoChip.setRightImage(getResources().getDrawable(R.drawable.close_ic_x));
            appliedCodeViews.add(promoChip);

            promoTitleView.setVisibility(View.VISIBLE);
        }
        else
        {
            promoTitleView.setVisibility(View.GONE);
        }

        // Each gift chip goes directly below the gift title, so later codes push earlier ones
        // down: for codes [A, B] the layout shows B above A.
        if(cart.getGiftCodes() != null && cart.getGiftCodes().size() > 0)
        {
            for(BBXGiftCode giftCode : cart.getGiftCodes())
            {
                BorderedTitleImageView2 giftChip = new BorderedTitleImageView2(containerLayout.getContext());
                giftChip.setTitle(giftCode.getCode());
                containerLayout.addView(giftChip, containerLayout.indexOfChild(giftTitleView) + 1);
                giftChip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removePromoCode(PromoGiftFragment.this, (BorderedTitleImageView2)v);
                    }
                });
                giftChip.setRightImage(getResources().getDrawable(R.drawable.close_ic_x));
                appliedCodeViews.add(giftChip);
            }

            giftTitleView.setVisibility(View.VISIBLE);
        }
        else
        {
            giftTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the codes before and after a cart change and logs each change through
     * EventTracker.logPromoGiftChanged(added, isCoupon, code). A coupon change is checked first.
     * Gift codes are compared only when the coupon is unchanged, meaning both are null or both are
     * equal.
     */
    public static void reportCodeChanges(PromoGiftFragment fragment,
                                         String oldCoupon, String newCoupon, ArrayList oldGiftCodes,
                                         ArrayList newGiftCodes)
    {
        // Coupon cases: null to a value logs an add, a value to null logs a removal, and one value
        // to a different one logs only the new coupon as added.
        if(oldCoupon == null && newCoupon != null)
        {
            // Added coupon code
            EventTracker.logPromoGiftChanged(true, true, newCoupon);
        }
        else if(oldCoupon != null && newCoupon == null)
        {
            // Removed coupon code
            EventTracker.logPromoGiftChanged(false, true, oldCoupon);
        }
        else if(oldCoupon != null && newCoupon != null && oldCoupon.equals(newCoupon) == false)
        {
            // Swapped coupon codes
            EventTracker.logPromoGiftChanged(true, true, newCoupon);
        }
        else if(((oldCoupon == null && newCoupon == null) || ((oldCoupon != null) & (newCoupon != null) && oldCoupon.equals(newCoupon)))
                && (oldGiftCodes != null || newGiftCodes != null))
        {
            // Coupon was same but gift codes changes
            if(oldGiftCodes == null)
            {
                // Added gift code
                EventTracker.logPromoGiftChanged(true, false, ((BBXGiftCode)newGiftCodes.get(0)).getCode());
            }
            else if(newGiftCodes == null)
            {
                // Removed gift code
                EventTracker.logPromoGiftChanged(false, false, ((BBXGiftCode)oldGiftCodes.get(0)).getCode());
            }
            else
            {
                // Both directions use nested scans by code. For old [A, B] and new [B, C], C is
                // logged as added, A as removed, and B is not logged.
                for(BBXGiftCode newGiftModel : ((ArrayList<BBXGiftCode>)newGiftCodes))
                {
                    boolean match = false;
                    for(BBXGiftCode oldGiftModel : ((ArrayList<BBXGiftCode>)oldGiftCodes))
                    {
                        match = match || newGiftModel.getCode().equals(oldGiftModel.getCode());
                    }

                    if(match == false)
                    {
                        // New gift code was added
                        EventTracker.logPromoGiftChanged(true, false, newGiftModel.getCode());
                    }
                }

                for(BBXGiftCode oldGiftModel : ((ArrayList<BBXGiftCode>)oldGiftCodes))
                {
                    boolean match = false;
                    for(BBXGiftCode newGiftModel : ((ArrayList<BBXGiftCode>)newGiftCodes))
                    {
                        match = match || newGiftModel.getCode().equals(oldGiftModel.getCode());
                    }
                    if(match == false)
                    {
                        // Gift code was removed
                        EventTracker.logPromoGiftChanged(false, false, oldGiftModel.getCode());
                    }
                }
            }
        }
    }
}
