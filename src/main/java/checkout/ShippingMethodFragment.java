/*
 * Lists the shipping methods available for the cart, marks the cart's current one and lets the
 * user pick another. The method list is requested in onCreate while onCreateView builds the
 * layout. The methodsLoaded and viewReady flags let populateMethods draw rows only once both have
 * happened, whichever finishes last. Row taps move a check mark and record selectedIndex. The Done
 * button sends an update through UpdateShippingMethodCallback only when the chosen method differs
 * from the cart's current one, and otherwise just navigates back.
 */
package checkout;

import network.ApiError;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.apis.ShopApi;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.cart.BBXCart;
import com.calvitec.calvitec.models.cart.BBXCartShippingMethod;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.wrappers.BBXCartShippingMethodCollection;

import java.util.ArrayList;

import app.api.CartManager;
import app.helpers.ChallengeLauncher;
import app.modal.LoadingFragment;
import app.ui.BaseFragment;
import app.ui.widgets.TitleImageCellView;
import app.ui.interfaces.TitleImageSetter;
import retrofit2.Response;

public class ShippingMethodFragment extends BaseFragment
{
    public LinearLayout rootLayout;
    public LinearLayout methodListLayout;
    public boolean methodsLoaded = false;
    public boolean viewReady = false;

    public BBXCart cart;

    public ArrayList<BBXCartShippingMethod> shippingMethods;

    /**
     * Positions of the picked row and of the cart's original row in methodListLayout, also used as
     * indexes into shippingMethods; -1 means none. They are boxed Integers, so the row listener
     * compares them with equals.
     */
    public Integer selectedIndex = -1;
    public Integer originalIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cart = CartManager.getCart();

        ShopApi api = ApiFactory.createShopApi();

        BBXCallback<BBXCartShippingMethodCollection> shippingCallback = new BBXCallback<BBXCartShippingMethodCollection>() {
            @Override
            public void success(BBXCartShippingMethodCollection model, Response response) {
                if (!isCancelled()) {
                    methodsLoaded = true;
                    // A null collection is treated as empty, which shows the no-methods message
                    // instead of rows.
                    shippingMethods = model != null ? model.getShippingMethods() : new ArrayList<BBXCartShippingMethod>();
                    if (shippingMethods.size() < 1) {
                        showMessage(R.string.shipping_method_none_available_title, R.string.shipping_method_none_available_body);
                    } else {
                        populateMethods();
                    }

                    // Loading is dismissed whether rows were drawn or the message was shown.
                    getNavigationActivity().dismissLoading();
                }
            }

            @Override
            public void failure(ApiError error) {
                if (!isCancelled()) {
                    // On a load failure, the screen is left first and the error modal is shown
                    // afterwards.
                    getHostActivity().onBackPressed();

                    ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.general_error_title,
                            R.string.shipping_method_unable_load_options, null);
                }
            }
        };
        
        shippingCallback.setTag("checkout.request");
        ApiFactory.registerCallback(shippingCallback);
        String loadingBody = getResources().getString(R.string.shipping_methods_loading_subtitle);
        getNavigationActivity().showDialogFragment(LoadingFragment.create(loadingBody));
        CartManager.refreshVipShipping(api, shippingCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_shipping_method, container, false);
        rootLayout.setBackgroundColor(Color.WHITE);

        Button doneButton = (Button) rootLayout.findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection, or an index past the end of the list, the screen is left
                // without sending any update.
                if(selectedIndex == -1)
                {
                    getHostActivity().onBackPressed();
                    return;
                }

                if(selectedIndex >= shippingMethods.size())
                {
                    getHostActivity().onBackPressed();
                    return;
                }

                // The comparison uses CartManager's current cart rather than the cart field read
                // in onCreate.
                BBXCartShippingMethod current = CartManager.getCart().getShippingMethod();
                BBXCartShippingMethod selectedMethod = shippingMethods.get(selectedIndex);

                if(selectedMethod == null)
                {
                    getHostActivity().onBackPressed();
                    return;
                }

                // With no current method, any pick counts as a change. Otherwise, a different
                // identifier counts, or a different price amount when both prices exist: the same
                // identifier with amounts 5.00 and 7.00 still sends an update.
                boolean changed = true;
                if(current != null)
                {
                    changed = current.getIdentifier().equals(selectedMethod.getIdentifier()) == false;
                    if(current.getPrice() != null && selectedMethod.getPrice() != null)
                    {
                        changed = changed || current.getPrice().getAmount().equals(selectedMethod.getPrice().getAmount()) == false;
                    }
                }
                if(changed)
                {
                    BBXCallback<BBXCart> updateCallback = new UpdateShippingMethodCallback(ShippingMethodFragment.this);
                    updateCallback.setTag("checkout.request");
                    ApiFactory.registerCallback(updateCallback);
                    String loadingBody = getResources().getString(R.string.shipping_method_loading_subtitle);
                    getNavigationActivity().showDialogFragment(LoadingFragment.create(loadingBody));
                    CartManager.updateShippingMethod(shippingMethods.get(selectedIndex).getIdentifier(), updateCallback);
                } else {
                    getHostActivity().onBackPressed();
                }
            }
        });
        Typeface typeface = Typeface.createFromAsset(getHostActivity().getAssets(), "lineto-brown-pro-bold.ttf");
        doneButton.setTypeface(typeface);
        methodListLayout = (LinearLayout) rootLayout.findViewById(R.id.shipping_method_list);

        viewReady = true;

        populateMethods();

        return rootLayout;
    }

    public final void populateMethods()
    {
        if(viewReady == false || methodsLoaded == false)
        {
            return;
        }

        for(BBXCartShippingMethod method : shippingMethods)
        {
            TitleImageCellView view = new TitleImageCellView(rootLayout.getContext());
            // The row title is the method name followed by its formatted price.
            String title = method.getName() + " " + FormatUtils.formatPrice(method.getPrice());
            view.setTitle(title);
            view.setRequiresAcesFreeShippingHighlight(method.isFreeShippingForAces(null));
            methodListLayout.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already checked row does nothing. Otherwise the previous row's
                    // check is cleared and this row gets the check image that matches the user's
                    // gender.
                    Integer index = methodListLayout.indexOfChild(v);
                    if(!index.equals(selectedIndex))
                    {
                        if(!selectedIndex.equals(Integer.valueOf(-1)))
                        {
                            ((TitleImageSetter) methodListLayout.getChildAt(selectedIndex)).setRightImage(null);
                        }

                        boolean isMen = ChallengeLauncher.isMen(ChallengeLauncher.currentUserGender());
                        ((TitleImageSetter) v).setRightImage(getResources().getDrawable(isMen
                                ? R.drawable.shipping_confirm_ic_check_men
                                : R.drawable.shipping_confirm_ic_check
                        ));

                        selectedIndex = index;
                    }
                }
            });

            // Preselects the row that matches the cart's current method and remembers it as
            // originalIndex for the change event.
            if(cart.getShippingMethod() != null && cart.getShippingMethod().getIdentifier().equals(method.getIdentifier()))
            {
                selectedIndex = methodListLayout.indexOfChild(view);
                originalIndex = methodListLayout.indexOfChild(view);

                // Mark the cart's current method as selected
                boolean isMen = ChallengeLauncher.isMen(ChallengeLauncher.currentUserGender());
                view.setRightImage(getResources().getDrawable(isMen
                        ? R.drawable.shipping_confirm_ic_check_men
                        : R.drawable.shipping_confirm_ic_check));
            }
        }
    }
}
