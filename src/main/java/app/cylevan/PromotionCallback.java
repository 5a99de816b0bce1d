/*
 * Sets a promotion view's visibility from the outcome of the promotion load. A failure hides the
 * view, and a success shows it only when the result is a non-null Promotion; any other result
 * hides it as well.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import android.view.View;

import com.calvitec.calvitec.models.cylevan.Promotion;

import retrofit2.Response;

/** Shows the promotion view only when a promotion was loaded. */
public class PromotionCallback extends ApiCallback {
    private final View promotionView;

    public PromotionCallback(AddOnsFragment fragment, View promotionView) {
        super();
        this.promotionView = promotionView;
    }

    @Override
    public void failure(ApiError error) {
        promotionView.setVisibility(View.GONE);
    }

    @Override
    public void success(Object result, Response response) {

        Promotion promotionInfo = (Promotion) result;

        promotionView.setVisibility(promotionInfo != null ? View.VISIBLE : View.GONE);
    }
}
