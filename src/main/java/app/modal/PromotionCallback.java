/*
 * Handles the promotion request made by the cart screen: the promotion view is shown only when the
 * request returns data, and its discount string becomes the fragment's promoDiscount before the
 * totals are recalculated.
 */
package app.modal;

import android.view.View;

import com.calvitec.calvitec.models.cylevan.Promotion;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class PromotionCallback extends ApiCallback<Promotion> {
    public final BoxCartFragment fragment;
    public final View view;

    public PromotionCallback(BoxCartFragment f, View view) {
        super();
        fragment = f;
        this.view = view;
    }

    @Override
    public void success(Promotion data, Response response) {
        view.setVisibility(data != null ? View.VISIBLE : View.GONE);
        if (data != null) {
            try {
                // If the discount string cannot be parsed, the exception is caught before
                // needsRefresh is set, so the previous discount and totals stay in place.
                fragment.promoDiscount = Double.parseDouble(data.getDiscount());
                fragment.needsRefresh = true;
                fragment.recalculateTotals();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }

    @Override
    public void failure(ApiError error) {
        // simply hide the promotion banner
        view.setVisibility(View.GONE);
    }
}
