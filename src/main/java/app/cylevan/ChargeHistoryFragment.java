/*
 * Shows one box's past shipment with its chosen items, its billed charges and the card used for
 * rebilling. onCreateView resets the load flags, requests the box through BoxLoadCallback and
 * starts the payment profiles on their own. finishLoading then asks BoxHistoryCache for the
 * shipment through ShipmentCallback. refreshViews is where the header, the choices pager, the
 * payment line and the charge rows are bound, and it returns early until both loaded and
 * shipmentLoaded are true. The callbacks get this fragment and work through its public fields
 * (box, shipment, activePaymentProfile, charges and the two flags), so those fields are the state
 * shared along the whole chain.
 */
package app.cylevan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.models.cylevan.history.Item;
import com.calvitec.calvitec.models.cylevan.history.Shipment;
import com.calvitec.calvitec.models.paymentprofiles.PaymentProfile;
import com.calvitec.calvitec.models.product.ProductImage;
import com.calvitec.calvitec.models.subscriptions.SubscriptionCharge;
import com.calvitec.calvitec.views.BBXTextView;
import com.calvitec.calvitec.views.PageControl;
import com.calvitec.calvitec.views.SplitView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;

import app.api.BoxHistoryCache;
import app.api.PaymentProfileManager;
import app.api.SubscriptionChargeCache;
import app.ui.BaseFragment;

/**
 * Charge history of a box that is neither shown as a normal box nor open for customization: the
 * box header, the shipment's chosen items in a pager, the charges billed for it and the card that
 * rebills the subscription. The box is loaded first, then its shipment, then the charges matching
 * that shipment.
 */
public class ChargeHistoryFragment extends BaseFragment
{
    /**
     * Only its identifier decides whether anything is requested; onCreate overwrites it from saved
     * state after a restore.
     */
    public BBXBox box;
    public Shipment shipment;
    /**
     * The shipment the charges were last fetched for. refreshViews compares it with shipment by
     * reference, so a new Shipment object with the same content still triggers a fresh fetch.
     */
    public Shipment currentShipment;
    public PaymentProfile activePaymentProfile;
    public ArrayList<SubscriptionCharge> charges = new ArrayList<>();

    /**
     * True once the box step is done, or at once when there is no identifier; refreshViews binds
     * nothing until this and shipmentLoaded are both set.
     */
    public boolean loaded;
    public boolean shipmentLoaded;
    /**
     * Set back to 0 whenever the pager gets a new adapter, because a new adapter starts again at
     * its first page.
     */
    public int currentPage = 0;

    public SplitView splitHeaderView;
    public BBXTextView titleView;
    public SimpleDraweeView boxImageView;
    public ViewPager choicesPager;
    public PageControl pageIndicator;
    public LinearLayout chargesContainer;
    public BBXTextView emptyView;
    public BBXTextView paymentView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The box is set by createFragmentForBox; after a restore it comes back from its JSON.
        if (savedInstanceState != null)
        {
            // If the key is missing, getString yields null and Gson returns null for it, so box
            // ends up null and the screen loads nothing.
            box = new Gson().fromJson(savedInstanceState.getString("charge.history.box"), BBXBox.class);
        }
        if (box != null)
        {
            getNavigationActivity().addNavTitle(box.getDisplayTitle());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_charge_history, container, false);
        splitHeaderView = (SplitView) v.findViewById(R.id.split_header_view);
        titleView = (BBXTextView) v.findViewById(R.id.title_view);
        boxImageView = (SimpleDraweeView) v.findViewById(R.id.box_image_view);
        choicesPager = (ViewPager) v.findViewById(R.id.choices_pager);
        pageIndicator = (PageControl) v.findViewById(R.id.page_control);
        chargesContainer = (LinearLayout) v.findViewById(R.id.charges_container);
        emptyView = (BBXTextView) v.findViewById(R.id.empty_text_view);
        paymentView = (BBXTextView) v.findViewById(R.id.payment_text_view);
        choicesPager.addOnPageChangeListener(new CustomizationPageChangeListener(this));

        // The fragment can outlive its view, so each new view starts from unloaded flags and an
        // empty charge list. Clearing currentShipment makes the next bind fetch the charges again
        // instead of keeping rows from the old view.
        loaded = false;
        shipmentLoaded = false;
        charges.clear();
        currentShipment = null;
        if (box != null && box.getIdentifier() != null)
        {
            getNavigationActivity().showScreenLoading(getStringSafe(R.string.boxes_loading_subtitle));
            ApiFactory.createUserApi().getBox(box.getIdentifier()).enqueue(new BoxLoadCallback(this));
        }
        else
        {
            // With no identifier there is nothing to request, so the box step counts as done;
            // finishLoading then marks the shipment done as well, and the screen binds with empty
            // content.
            loaded = true;
            finishLoading();
        }
        // The payment profiles load separately from the box and shipment chain, so their answer
        // may come before or after it.
        PaymentProfileManager.loadPaymentProfiles(new PaymentProfileCallback(this));
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // A null box is written as the JSON literal null, which reads back as null in onCreate.
        outState.putString("charge.history.box", new Gson().toJson(box));
    }

    /**
     * Runs once the box request has answered. The shipment of this box is looked up next; its
     * callback refreshes the views and starts the charges.
     */
    public void finishLoading()
    {
        if (box != null && box.getIdentifier() != null)
        {
            BoxHistoryCache.getShipment(box.getIdentifier(), new ShipmentCallback(this));
        }
        else
        {
            shipmentLoaded = true;
            refreshViews();
        }
    }

    /**
     * Lets a caller that only holds the fragment trigger a rebind.
     */
    public static void refreshViews(ChargeHistoryFragment fragment)
    {
        fragment.refreshViews();
    }

    /**
     * Does nothing until both the box and the shipment have answered, or while detached.
     */
    public void refreshViews()
    {
        // getView() is null after the view is destroyed, so a late callback returns here instead
        // of touching released widgets.
        if (getNavigationActivity() == null || getView() == null || !loaded || !shipmentLoaded)
        {
            return;
        }
        // The loading modal from onCreateView is dismissed only after both answers have arrived.
        getNavigationActivity().dismissModal("modal.screen.loading");

        if (box != null)
        {
            splitHeaderView.setColors(box.getColor1String(), box.getColor2String());
            box.setBoxDrawable(boxImageView);
            titleView.setText(box.getDisplayTitle());
        }

        // The charges are fetched once per shipment (ChargesCallback matches them only against a
        // known one): a second fetch while the first is pending would add each charge twice.
        if (currentShipment != shipment)
        {
            currentShipment = shipment;
            charges.clear();
            SubscriptionChargeCache.fetchSubscriptionCharges(new ChargesCallback(this));
        }

        // The sample choice comes first, then the add-ons. For example, a sample plus two add-ons
        // gives three pages and shows the indicator. A single item hides the indicator, and no
        // items hides the pager as well.
        final ArrayList<Item> items = new ArrayList<>();
        if (shipment != null)
        {
            if (shipment.getSampleChoice() != null)
            {
                items.add(shipment.getSampleChoice());
            }
            items.addAll(shipment.getAddOnChoices());
        }
        // A fresh adapter on each bind replaces all pages, which is why the page index is reset
        // below.
        choicesPager.setAdapter(new ChoicesAdapter(items));
        choicesPager.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        pageIndicator.setNumberOfPages(items.size());
        pageIndicator.setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
        currentPage = 0;
        pageIndicator.setCurrentPage(0);

        if (activePaymentProfile != null && activePaymentProfile.getCcLast4() != null)
        {
            paymentView.setVisibility(View.VISIBLE);
            paymentView.setText("Rebilled to card ending in " + activePaymentProfile.getCcLast4());
        }
        else
        {
            paymentView.setVisibility(View.GONE);
        }
        // Right after a new fetch has started, charges was just cleared, so this draws no rows and
        // shows the empty text.
        refreshCharges(this);
    }

    /**
     * One row a charge, oldest first as ChargesCallback sorted them: date, result and total.
     */
    public static void refreshCharges(ChargeHistoryFragment fragment)
    {
        if (fragment.getView() == null || fragment.chargesContainer == null)
        {
            return;
        }
        // Clearing first keeps repeated calls from stacking duplicate rows.
        fragment.chargesContainer.removeAllViews();
        for (SubscriptionCharge charge : fragment.charges)
        {
            View row = LinearLayout.inflate(fragment.chargesContainer.getContext(), R.layout.list_item_charge_history, null);
            TextView dateView = (TextView) row.findViewById(R.id.date_text_view);
            TextView resultView = (TextView) row.findViewById(R.id.result_text_view);
            TextView totalView = (TextView) row.findViewById(R.id.total_text_view);
            dateView.setText(charge.getCreatedAt() != null ? FormatUtils.formatDate(charge.getCreatedAt(), FormatUtils.DateFormatStyle.ShortMonthDayAndYear) : "");
            // A successful charge shows as charged. Otherwise a result equal to "declined" shows
            // as declined, and anything else, null included, shows as failed; calling equals on
            // the literal avoids a null dereference.
            resultView.setText(fragment.getStringSafe(charge.isSuccessful() ? R.string.charge_result_charged : "declined".equals(charge.getResult()) ? R.string.charge_result_declined : R.string.charge_result_failed));
            // The total is shown only when both the receipt and its total exist; otherwise the
            // cell stays blank.
            totalView.setText(charge.getReceipt() != null && charge.getReceipt().getTotal() != null ? FormatUtils.formatCurrencyFromString(charge.getReceipt().getCurrency(), charge.getReceipt().getTotal()) : "");
            fragment.chargesContainer.addView(row);
        }
        fragment.emptyView.setVisibility(fragment.charges.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public class ChoicesAdapter extends PagerAdapter
    {
        public final ArrayList<Item> items;

        public ChoicesAdapter(ArrayList<Item> items)
        {
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
        {
            // Each page object is the inflated view itself, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position)
        {
            Item item = items.get(position);
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_charge_history_choice, container, false);
            ((TextView) page.findViewById(R.id.title_text_view)).setText(item.getTitle());
            TextView priceView = (TextView) page.findViewById(R.id.price_view);
            priceView.setText(item.getPrice() != null ? item.getPrice().displayString() : "");
            SimpleDraweeView imageView = (SimpleDraweeView) page.findViewById(R.id.image_view);
            if (item.getProduct() != null)
            {
                // Without a product no image is requested for this page.
                ImageUtils.loadImage(item.getProduct().getImage(null, ProductImage.Size.LARGE, 0), imageView, R.drawable.product_placeholder);
            }
            // The page is inflated unattached and then added here, and destroyItem removes the
            // same view when the pager drops it.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
        {
            container.removeView((View) object);
        }
    }
}
