/*
 * Handles the result of an add-to-cart API call made from a subscription content page. On failure
 * it shows an error modal; on success it logs the added product with a quantity of 1. Both paths
 * then ask the navigation activity, if there is one, to finish or defer, and the success path also
 * pops the back stack. Both paths run the optional onDone runnable last.
 */
package app.subs;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.cart.BBXCart;

import retrofit2.Response;

import app.helpers.ChallengeLauncher;

public class AddToCartCallback extends ApiCallback<BBXCart> {
    /**
     * Used only to reach the main, host and navigation activities when the call completes.
     */
    public final SubsContentFragment fragment;
    /**
     * productId and variantCode are used only in the success analytics event.
     */
    public final Integer productId;
    public final String variantCode;
    /**
     * May be null; it is checked before each run.
     */
    public final Runnable onDone;

    public AddToCartCallback(SubsContentFragment fragment, Integer productId, String variantCode, Runnable onDone) {
        this.fragment = fragment;
        this.productId = productId;
        this.variantCode = variantCode;
        this.onDone = onDone;
    }

    @Override
    public void failure(ApiError apiError) {
        // Shown against the main activity before any navigation, so the error modal appears before
        // the screen is finished or deferred.
        ChallengeLauncher.showErrorModalResources(fragment.getMainActivity(),
                R.string.product_add_error_title,R.string.product_add_error_body, null);

        // getNavigationActivity can return null here, so the navigation step is skipped rather
        // than dereferenced.
        if (fragment.getNavigationActivity() != null) {
            fragment.getNavigationActivity().finishOrDefer();
        }

        // Runs after the UI handling, so the caller gets a completion signal once the error has
        // been handled.
        if (this.onDone != null) {
            this.onDone.run();
        }
    }


    @Override
    public void success(BBXCart cart, Response response) {

        // Quantity is fixed at 1 with a false flag, because this callback only covers single-item
        // adds.
        EventTracker.logProductAddedToCart(fragment.getHostActivity(),
                this.productId, this.variantCode, 1, false);

        if (fragment.getNavigationActivity() != null) {
            // finishOrDefer runs before popBackStackSafely, so the screen that made the request is
            // left only after it has finished or deferred.
            fragment.getNavigationActivity().finishOrDefer();
            fragment.getNavigationActivity().popBackStackSafely();
        }

        // Runs on success as well, so onDone is called once on either outcome.
        if (this.onDone != null) {
            this.onDone.run();
        }
    }
}
