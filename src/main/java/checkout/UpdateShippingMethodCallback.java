/*
 * Handles the result of the shipping method update sent from ShippingMethodFragment's Done button.
 * On success it logs an analytics event carrying the old and new method identifiers, looked up in
 * the fragment's list through originalIndex and selectedIndex, and then navigates back. On failure
 * it dismisses loading and shows an error modal.
 */
package checkout;

import network.ApiError;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.cart.BBXCart;
import com.calvitec.calvitec.models.general.BBXCallback;

import java.util.HashMap;

import app.helpers.ChallengeLauncher;
import retrofit2.Response;

public class UpdateShippingMethodCallback extends BBXCallback<BBXCart>
{
    public final ShippingMethodFragment fragment;

    public UpdateShippingMethodCallback(ShippingMethodFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void success(BBXCart model, Response response) {
        if (!isCancelled()) {
            // An index of -1 maps to null, so a cart with no previous method logs "old" as null.
            String originalMethodName = fragment.originalIndex == -1 ? null : fragment.shippingMethods.get(fragment.originalIndex).getIdentifier();
            String currentMethodName = fragment.selectedIndex == -1 ? null : fragment.shippingMethods.get(fragment.selectedIndex).getIdentifier();
            HashMap<String, String> extraInfo = new HashMap<>();
            extraInfo.put("new", currentMethodName);
            extraInfo.put("old", originalMethodName);
            EventTracker.logLocalyticsEvent(R.string.localytics_event_cart_shipping_method_changed,
                    "change_shipping_method", "checkout", extraInfo);

            fragment.getHostActivity().onBackPressed();
        }
    }

    @Override
    public void failure(ApiError error) {
        if (!isCancelled()) {
            fragment.getNavigationActivity().dismissLoading();

            ChallengeLauncher.showErrorModalResources(fragment.getMainActivity(), R.string.unable_to_update_capitalized,
                    R.string.shipping_method_failed_update, null);
        }
    }
}
