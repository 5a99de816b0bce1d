package app.cylevan;

import android.view.View;

import com.calvitec.calvitec.models.cylevan.Promotion;

import app.network.ApiCallback;
import app.network.ApiError;
import retrofit2.o_2;

/** Shows the promotion view only when a promotion was loaded. */
public class PromotionCallback extends ApiCallback {
    /**
     * Only this view is kept; the callback toggles its visibility.
     */
    private final View promotionView;

    public PromotionCallback(AddOnsFragment fragment, View promotionView) {
        super();
        this.promotionView = promotionView;
    }

    @Override
    public void failure(ApiError error) {
        // Any load error hides the promotion view.
        promotionView.setVisibility(View.GONE);
    }

    @Override
    public void success(Object result, o_2 response) {

        Promotion promotionInfo = (Promotion) result;

        // A null result also hides it, so a successful but empty response shows nothing.
        promotionView.setVisibility(promotionInfo != null ? View.VISIBLE : View.GONE);
    }
}
