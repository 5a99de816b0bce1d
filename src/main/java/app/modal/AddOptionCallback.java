/*
 * Callback for a box-factor add or remove request started from a BoxCartFragment. It holds the
 * quantity, the option id and a tuple whose x is the Product whose price gets logged. Failure
 * shows a general error modal, and success logs the change and tells the owner to resync its
 * add-ons.
 */
package app.modal;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;
import com.calvitec.calvitec.models.general.Tuple;
import com.calvitec.calvitec.models.product.Product;

import app.helpers.ChallengeLauncher;
import retrofit2.Response;

public class AddOptionCallback extends ApiCallback<BoxFactorOptionChoice>
{
    public final BoxCartFragment owner;
    public final int quantity;
    public final Integer optionId;
    public final Tuple productTuple;

    public AddOptionCallback(BoxCartFragment owner, int quantity, Integer optionId, Tuple tuple)
    {
        this.owner = owner;
        this.quantity = quantity;
        this.optionId = optionId;
        this.productTuple = tuple;
    }


    @Override
    public void failure(ApiError boxApiError)
    {
        ChallengeLauncher.showErrorModalResources(owner.getMainActivity(), R.string.general_error_title, R.string.load_error_body, null);
    }

    @Override
    public void success(BoxFactorOptionChoice boxFactorOptionChoice, Response response)
    {
        // The context string depends on the owner's addOnMode. A quantity above zero is logged as
        // an addition; zero or less is logged as a removal with the value passed through
        // unchanged, for example -2.
        String addToContext = owner.addOnMode ? "addon_receipt" : "box_cart";
        if (quantity > 0)
        {
            EventTracker.logAddOnAdded(owner.getHostActivity(), owner.boxId, optionId, quantity, ((Product)productTuple.x).getPrice().getAmount(), addToContext);
        }
        else
        {
            EventTracker.logAddOnRemoved(owner.getHostActivity(), owner.boxId, optionId, quantity, ((Product)productTuple.x).getPrice().getAmount(), addToContext);
        }

        owner.needsRefresh = true;
        owner.syncAddOns();
    }
}
