/*
 * Handles the result of deleting a promo or gift code started by
 * PromoGiftFragment.removePromoCode. On success it logs through reportCodeChanges, using the codes
 * stored at construction, and also logs the removed chip directly. It then installs the returned
 * cart in the fragment and rebuilds the chips. On failure it closes loading and shows an error
 * modal.
 */
package checkout;

import network.ApiError;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.cart.BBXCart;
import com.calvitec.calvitec.models.general.BBXCallback;

import java.util.ArrayList;

import app.ui.widgets.BorderedTitleImageView2;
import app.helpers.ChallengeLauncher;
import retrofit2.Response;

public class RemoveCodeCallback extends BBXCallback<BBXCart>
{
    public final PromoGiftFragment fragment;

    public final String couponCode;
    public final ArrayList giftCodes;
    public final BorderedTitleImageView2 chipView;

    public RemoveCodeCallback(PromoGiftFragment fragment, String couponCode, ArrayList giftCodes,
                              BorderedTitleImageView2 chipView)
    {
        this.fragment = fragment;
        this.couponCode = couponCode;
        this.giftCodes = giftCodes;
        this.chipView = chipView;
    }

    @Override
    public void success(BBXCart model, Response response) {
        if (!isCancelled()) {
            PromoGiftFragment.reportCodeChanges(fragment, couponCode, model.getCouponCode(), giftCodes,
                    model.getGiftCodes());

            // The chip's position decides the event type: a chip placed after the gift title is
            // logged as a gift code, and any other chip as the coupon. This check must run before
            // refreshAppliedCodes, which removes the chip so that indexOfChild would return -1.
            if(fragment.containerLayout.indexOfChild(chipView) > fragment.containerLayout.indexOfChild(fragment.giftTitleView))
            {
                EventTracker.logPromoGiftChanged(false, false, chipView.getTitle());
            }
            else
            {
                EventTracker.logPromoGiftChanged(false, true, chipView.getTitle());
            }

            fragment.cart = model;

            fragment.refreshAppliedCodes();

            fragment.getNavigationActivity().dismissLoading();
        }
    }

    @Override
    public void failure(ApiError error) {
        // If cancelled we don't care about the fail case
        if (!isCancelled()) {
            // Keeps the next view creation from raising the keyboard.
            fragment.suppressFocus = true;

            fragment.getNavigationActivity().dismissLoading();

            ChallengeLauncher.showErrorModalResources(fragment.getMainActivity(), R.string.whoops_exclamation_capitalized,
                    R.string.promo_gift_unable_remove_promo, null);
        }
    }
}
