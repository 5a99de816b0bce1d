/*
 * Shows a modal list of a product's add-on options, lets the user toggle them, and applies the
 * difference between the starting and chosen option ids. Taps in onListItemClick edit
 * selectedOptionIds, OptionAdapter draws each row from that same list, and refreshButtonLabel
 * compares it with originalOptionIds to set the button text. submitChanges works out the additions
 * and removals. When BoxFactorController.factorEnabled is set, it sends one request per id and
 * closes through finishPendingUpdate once every callback has returned; otherwise it hands off to
 * an AddOnConfirmationFragment. product must be set before onCreate, or the list gets no adapter.
 */
package app.modal;

import network.ApiError;

import network.ApiCallback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.product.ProductOption;
import com.calvitec.calvitec.views.BBXButton;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import animation.AnimationHelper;
import animation.ThemeColors;
import app.maintenance.MaintenanceActivity;
import app.ui.ActionActivity;
import app.listeners.AddOnListener;
import retrofit2.Response;

public class AddOnOptionsFragment extends ActionActivity implements AddOnListener
{
    public static final int defaultIndex = 0;

    public Product product;
    public Integer boxId;
    public OptionAdapter optionAdapter;
    public BBXButton addButton;
    /**
     * Ids the user currently has ticked. onListItemClick edits this list and getView reads it, so
     * a row's indicator follows this list whenever the row is redrawn.
     */
    public ArrayList<Integer> selectedOptionIds = new ArrayList<Integer>();
    /**
     * Ids chosen when the modal opened. They are only read here, as the baseline that
     * submitChanges and refreshButtonLabel compare against.
     */
    public ArrayList<Integer> originalOptionIds = new ArrayList<Integer>();
    /**
     * Told of the product when the last pending request finishes and then cleared, so it fires at
     * most once per batch.
     */
    public AddOnListener productListener;
    /**
     * Count of box-factor requests still waiting for a callback. submitChanges sets it to the
     * number of additions plus removals before it sends any request.
     */
    public int pendingRequests = 0;
    public View dialogView;
    public View alphaView;

    /**
     * Called from both the success and the failure callbacks, so the count reaches zero whatever
     * the outcome. Example: 2 additions and 1 removal set the count to 3, and only the third
     * callback to return hides the loading screen and this modal and then notifies
     * productListener.
     */
    public static void finishPendingUpdate(AddOnOptionsFragment owner)
    {
        owner.pendingRequests--;
        if (owner.pendingRequests == 0)
        {
            owner.getNavigationActivity().hideModal("modal.screen.loading");
            owner.getNavigationActivity().hideModal("modal.addon.options");
            if (owner.productListener != null)
            {
                owner.productListener.onProductChanged(owner.product);
                owner.productListener = null;
            }
        }
    }

    /**
     * The runnable is attached to the 150 ms dialog scale-down, not to the 100 ms backdrop fade
     * from 0.4 to 0, so the caller waits for the dialog.
     */
    @Override
    public void animateOut(Runnable runnable)
    {
        // Zoom back up to small
        AnimationHelper.scaleAnimate(dialogView, 1f, 0f, 1f, 0f, 150, runnable);

        AnimationHelper.fadeAnimate(alphaView, 100, 0.4f, 0f, null);
    }

    /**
     * This fragment passes itself to AddOnConfirmationFragment as the listener, so a call back
     * here runs submitChanges again with the current selections.
     */
    @Override
    public void onProductChanged(Product product)
    {
        submitChanges();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The adapter is built only when product was set before onCreate.
        if (product != null)
        {
            optionAdapter = new OptionAdapter(product.getOptions());
            setListAdapter(optionAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.modal_fragment_box_customization_add_on_option, container, false);

        // With no product, the fragment calls hideModal with its own tag and returns the bare
        // layout, with no button wired.
        if (product == null)
        {
            ((MaintenanceActivity)getHostActivity()).hideModal("modal.addon.options");
            return view;
        }

        addButton = (BBXButton) view.findViewById(R.id.add_button);
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitChanges();
            }
        });
        addButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));

        // Sets the first label now that addButton exists, because refreshButtonLabel writes to it.
        refreshButtonLabel();

        dialogView = view.findViewById(R.id.dialog);
        // The dialog scales in over 300 ms while the backdrop dims from 0 to 0.4 over 150 ms, the
        // reverse of animateOut.
        AnimationHelper.scaleIn(dialogView, 300, null);
        alphaView = view.findViewById(R.id.alpha_view);
        AnimationHelper.fadeAnimate(alphaView, 150, 0f, 0.4f, null);

        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        ProductOption option = ((OptionAdapter) getListAdapter()).getItem(position);

        boolean wasCleared = false;
        // Walks backwards so that removing an entry does not shift the indices still to be
        // checked, and removes every copy of the id, so duplicates cannot remain.
        for (int i = selectedOptionIds.size() - 1; i >= 0; --i)
        {
            if (selectedOptionIds.get(i).intValue() == option.getProductId())
            {
                wasCleared = true;
                selectedOptionIds.remove(i);
            }
        }
        // An id that was not selected is added only when the option is AVAILABLE; tapping an
        // unavailable option that is not selected changes nothing.
        if (!wasCleared && option.getAddOnsAvailability() == Product.Availability.AVAILABLE)
        {
            selectedOptionIds.add(option.getProductId());
            // Only the tapped row's view is updated here; every other row picks up the list on its
            // next getView.
            v.findViewById(R.id.indicator_image).setSelected(true);
        }
        else if (wasCleared)
        {
            // Deselecting shows the out-of-stock badge again for unavailable options, because
            // getView hides that badge while a row is selected.
            v.findViewById(R.id.indicator_image).setSelected(false);
            v.findViewById(R.id.image_view_oos).setVisibility(
                    option.getAddOnsAvailability() == Product.Availability.AVAILABLE ? View.GONE : View.VISIBLE);
        }

        refreshButtonLabel();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (getListView() != null)
        {
            // Density is used as reported, so 2.625 stays 2.625.
            float density = getResources().getDisplayMetrics().density;

            if (product != null && product.getOptions() != null)
            {
                // Height is the option count capped at 5.5, times 60 dp. For example, 3 options at
                // density 2.0 give 3 × 2.0 × 60 = 360 px, and 9 options cap at 5.5 × 2.0 × 60 =
                // 660 px, leaving half a row showing.
                getListView().setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(Math.min(product.getOptions().size(), 5.5) * density * 60.0)));
            }

            getListView().setDivider(null);
            getListView().setDividerHeight(0);
            if (optionAdapter != null)
            {
                // Redraws the rows so their indicators match selectedOptionIds after the screen
                // resumes.
                optionAdapter.notifyDataSetChanged();
            }
        }

        refreshButtonLabel();
    }

    public final void submitChanges()
    {
        // toRemove collects the ids in originalOptionIds that are no longer selected. Example:
        // original [1, 2] and selected [2, 3] give toRemove [1].
        ArrayList<Integer> toRemove = new ArrayList<Integer>();
        for (Integer optionId : originalOptionIds)
        {
            boolean found = false;
            for (Integer newOptionId : selectedOptionIds)
            {
                if (optionId.intValue() == newOptionId.intValue())
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                toRemove.add(optionId);
            }
        }

        // toAdd collects selected ids that are missing from originalOptionIds. Here the flag
        // starts true and turns false on a match, so true means the id is new; the example above
        // gives toAdd [3].
        ArrayList<Integer> toAdd = new ArrayList<Integer>();
        for (Integer optionId : selectedOptionIds)
        {
            boolean found = true;
            for (Integer newOptionId : originalOptionIds)
            {
                if (newOptionId.intValue() == optionId.intValue())
                {
                    found = false;
                    break;
                }
            }

            if (found)
            {
                toAdd.add(optionId);
            }
        }

        // With nothing to add or remove, the modal just closes, with no request and no
        // confirmation.
        if (toAdd.size() == 0 && toRemove.size() == 0)
        {
            getNavigationActivity().hideModal("modal.addon.options");
        }
        else
        {
            if (BoxFactorController.factorEnabled)
            {
                // Set before any request is sent, so finishPendingUpdate counts down from the full
                // total.
                pendingRequests = toAdd.size() + toRemove.size();
                getNavigationActivity().showScreenLoading("Updating Products...");

                for (final Integer optionId : toAdd)
                {
                    final ProductOption option = product.getOption(optionId);
                    BoxFactorController.addOption(optionId, 1, new ApiCallback<BoxFactorOptionChoice>()
                    {
                        @Override
                        public void failure(ApiError boxApiError)
                        {
                            AddOnOptionsFragment.finishPendingUpdate(AddOnOptionsFragment.this);
                        }

                        @Override
                        public void success(BoxFactorOptionChoice boxFactorOptionChoice, Response response)
                        {
                            EventTracker.logAddOnAdded(getHostActivity(), boxId, option.getProductId(), 1, product.getPrice().getAmount(), "addon_grid");

                            finishPendingUpdate(AddOnOptionsFragment.this);
                        }
                    });
                }

                for (final Integer id : toRemove)
                {
                    // The quantity is read before the removal request is sent, and it is logged
                    // negated on success.
                    final Integer quantity = BoxFactorController.getOptionQuantity(product.getOption(id));
                    BoxFactorController.removeOption(id, new ApiCallback<Object>()
                    {
                        @Override
                        public void failure(ApiError boxApiError)
                        {
                            AddOnOptionsFragment.finishPendingUpdate(AddOnOptionsFragment.this);
                        }

                        @Override
                        public void success(Object o, Response response)
                        {
                            EventTracker.logAddOnRemoved(getHostActivity(), boxId, id, -quantity, product.getPrice().getAmount(), "addon_grid");

                            finishPendingUpdate(AddOnOptionsFragment.this);
                        }
                    });
                }
            }
            else
            {
                // On the confirmation path, the amount shown is the product price times the number
                // of additions, with USD and 0.0 as fallbacks. Example: a price of 4.5 with 2
                // additions gives 9.0, while a missing or zero price shows 0.0.
                String currencyCode = "USD";
                Double priceAmount = 0.0;
                if (product.getPrice() != null)
                {
                    if (product.getPrice().getCurrency() != null)
                    {
                        currencyCode = product.getPrice().getCurrency();
                    }
                    if (product.getPrice().getDoubleAmount() > 0.0)
                    {
                        priceAmount = product.getPrice().getDoubleAmount() * toAdd.size();
                    }
                }
                String displayAmount = FormatUtils.formatCurrency(currencyCode, priceAmount);
                AddOnConfirmationFragment fragment = new AddOnConfirmationFragment();
                fragment.productPriceText = displayAmount;
                getNavigationActivity().showFragment(fragment, "modal.addon.add");
                // This class implements AddOnListener, so the check always passes and the
                // confirmation fragment gets this fragment as its listener, set just after
                // showFragment.
                if (AddOnListener.class.isInstance(this))
                {
                    fragment.addOnListener = (AddOnListener)this;
                }
            }
        }
    }

    /**
     * Returns early when either list is null. With no original ids and at least one selected id,
     * the label reads ADD OPTION or ADD OPTIONS depending on the count; otherwise it reads CLOSE
     * or UPDATE.
     */
    public final void refreshButtonLabel()
    {
        if (originalOptionIds == null || selectedOptionIds == null)
        {
            return;
        }

        if (originalOptionIds.size() == 0 && selectedOptionIds.size() > 0)
        {
            addButton.setText("ADD OPTION" + (selectedOptionIds.size() == 1 ? "" : "S"));
        }
        else
        {
            boolean unchanged = true;
            // Lists of different sizes count as changed. Same-size lists match when every original
            // id is found in the selection, so [4, 7] against [7, 4] gives CLOSE, and two empty
            // lists also give CLOSE.
            if (originalOptionIds.size() != selectedOptionIds.size())
            {
                unchanged = false;
            }
            else
            {
                for (Integer optionId : originalOptionIds)
                {
                    boolean found = false;
                    for (Integer newOptionId : selectedOptionIds)
                    {
                        if (newOptionId.equals(optionId))
                        {
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                    {
                        unchanged = false;
                        break;
                    }
                }
            }

            if (unchanged)
            {
                addButton.setText("CLOSE");
            }
            else
            {
                addButton.setText("UPDATE");
            }
        }
    }

    /**
     * Rows come from the product's options and read their selection state from the outer
     * fragment's selectedOptionIds.
     */
    public class OptionAdapter extends ArrayAdapter<ProductOption>
    {
        public OptionAdapter(ArrayList<ProductOption> optionList)
        {
            super(AddOnOptionsFragment.this.getHostActivity(), 0, optionList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ProductOption option = getItem(position);
            // Recycled views keep their earlier state, so each visibility and selection below is
            // set in both branches.
            if (convertView == null)
            {
                convertView = getHostActivity().getLayoutInflater().inflate(R.layout.list_item_box_customization_add_on_option_child_cell, null);
            }

            boolean available = option.getAddOnsAvailability() == Product.Availability.AVAILABLE;
            if (available)
            {
                convertView.findViewById(R.id.image_view_oos).setVisibility(View.GONE);
            }
            else
            {
                convertView.findViewById(R.id.image_view_oos).setVisibility(View.VISIBLE);
            }

            if (option.getImageUrl() != null && option.getImageUrl().length() > 0)
            {
                convertView.findViewById(R.id.image_view).setVisibility(View.VISIBLE);
                ImageUtils.loadImageUrl(option.getImageUrl(), (SimpleDraweeView) convertView.findViewById(R.id.image_view), -1);
            }
            else
            {
                convertView.findViewById(R.id.image_view).setVisibility(View.GONE);
            }

            ((TextView) convertView.findViewById(R.id.title_view)).setText(option.getTitle());

            // A selected row hides the out-of-stock badge even when the option is unavailable,
            // overriding the availability check above.
            if (selectedOptionIds.contains(option.getProductId()))
            {
                convertView.findViewById(R.id.image_view_oos).setVisibility(View.GONE);
                convertView.findViewById(R.id.indicator_image).setSelected(true);
            }
            else
            {
                convertView.findViewById(R.id.indicator_image).setSelected(false);
            }
            return convertView;
        }
    }
}
