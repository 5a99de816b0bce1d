/*
 * Handles the create-list response for a CreateListClickListener. On success it re-enables the
 * button and records the owner fragment's productId in ListState under the new list's id with type
 * "product". It also shows an accent checkmark and runs ListCreatedRunnable with the list 500 ms
 * later. On failure it re-enables the button and shows the general error modal.
 */
package app.modal;

import android.os.Handler;
import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.lists.BBXList;

import animation.ThemeColors;
import app.api.ListState;
import app.helpers.ChallengeLauncher;
import network.ApiCallback;
import network.ApiError;

public class ProductListCallback extends ApiCallback {
    public final CreateListClickListener owner;
    public final View loadingButton;

    public ProductListCallback(CreateListClickListener owner, View loadingButton) {
        this.owner = owner;
        this.loadingButton = loadingButton;
    }

    @Override
    public void success(Object result, retrofit2.Response response) {
        BBXList list = (BBXList) result;
        this.loadingButton.setEnabled(true);
        ListState.addToList(list.getListId(), this.owner.fragment.productId, "product");
        this.owner.checkView.setCheckmark(2131230884, 17, 13, true, true, ThemeColors.getAccentColor());
        new Handler().postDelayed(new ListCreatedRunnable(this, list), 500L);
    }

    @Override
    public void failure(ApiError error) {
        this.loadingButton.setEnabled(true);
        ChallengeLauncher.showErrorModalResources(this.owner.fragment.getMainActivity(), R.string.general_error_title, R.string.load_error_body, null);
    }
}
