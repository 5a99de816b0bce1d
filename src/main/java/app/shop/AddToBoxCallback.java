/*
 * Handles the server reply to an add-to-box request made from a ProductFragment. A failure stops
 * the button's loading state and shows an error. A success logs an analytics event, then hands off
 * to ShipWithNextBoxRunnable, delayed so the confirmation appears no sooner than one second after
 * startTime.
 */
package app.shop;

import android.os.Handler;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;

import java.util.Date;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class AddToBoxCallback extends ApiCallback<Object> {
    public final ProductFragment owner;
    /**
     * Moment the request was sent; success measures the elapsed time from it.
     */
    public final Date startTime;

    public AddToBoxCallback(ProductFragment owner, Date startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public void failure(ApiError error) {
        owner.addToBoxButton.stopLoading();
        owner.showMessage(R.string.general_error_title, R.string.load_error_body);
    }

    @Override
    public void success(Object object, Response response) {
        BoxFactorOptionChoice boxFactorOptionChoice = (BoxFactorOptionChoice) object;
        try {
            EventTracker.logAddOnAdded(owner.getActivity(),
                    BoxFactorController.currentFactorId(),
                    owner.getSelectedProductId(),
                    owner.quantity,
                    owner.product.getPrice().getAmount(),
                    "pdp");
        } catch (Exception e) {
            // todo: do we want to do this?
        }
        Date endTime = new Date();
        // Pads the wait up to one second: a reply after 300 ms gives 1000 - 300 = 700 ms of delay,
        // while a reply after 1500 ms gives -500, which the next line clamps to 0.
        int delay = (int) (1000 - (endTime.getTime() - startTime.getTime()));
        delay = Math.max(delay, 0);
        new Handler().postDelayed(new ShipWithNextBoxRunnable(this), delay);
    }
}
