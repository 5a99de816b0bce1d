/*
 * Inflates the card's layout into itself and finds its child views. setProduct loads the current
 * box's add-on choices for the product and then redraws; refresh rebuilds every visible part from
 * choices, inBox, checked and removed, so each setter changes its field and then calls refresh.
 * The listener setters only attach handlers to the card's buttons.
 */
package com.calvitec.calvitec.views.products;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.views.BBXButton;

import java.util.ArrayList;

import animation.ThemeColors;

/**
 * The product page's "ship with your next box" card. Active, it offers the product as an add-on of
 * the next box (learn more, shop the featured add-ons); inactive, the product's options are
 * already in the box: it counts them and offers remove and manage box.
 */
public class ShipWithBoxInfoCardView extends LinearLayout {
    public Product product;
    public ArrayList<BoxFactorOptionChoice> choices = new ArrayList<>();
    public boolean inBox = false;
    public boolean checked = false;
    public boolean removed = false;

    public TextView titleView;
    public TextView infoView;
    public ImageView checkView;
    public BBXButton removeButton;
    public TextView manageBoxButton;
    public TextView learnMoreButton;
    public TextView viewAllButton;

    public ShipWithBoxInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this view makes the inflated views its children, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.view_ship_with_box_info_card, this, true);
        titleView = (TextView) findViewById(R.id.ship_with_box_title);
        infoView = (TextView) findViewById(R.id.ship_with_box_info);
        checkView = (ImageView) findViewById(R.id.ship_with_box_check);
        removeButton = (BBXButton) findViewById(R.id.ship_with_box_remove);
        manageBoxButton = (TextView) findViewById(R.id.ship_with_box_manage);
        learnMoreButton = (TextView) findViewById(R.id.ship_with_box_learn_more);
        viewAllButton = (TextView) findViewById(R.id.ship_with_box_view_all);
    }

    public void setProduct(Product product) {
        this.product = product;
        // Has to run before refresh, which counts from the choices it loads.
        getChoices();
        refresh();
    }

    /**
     * Reloads the next box's add-on choices that belong to this product or one of its options.
     */
    public ArrayList<BoxFactorOptionChoice> getChoices() {
        // A new list each call, so a previous product's choices never linger; with no product it
        // stays empty.
        choices = new ArrayList<>();
        if (product == null)
            return choices;
        // Matches on the product's id and its children's ids, so a choice for one option of the
        // product counts.
        ArrayList<Integer> productIds = product.getProductIdWithChildrenIds();
        ArrayList<BoxFactorOptionChoice> boxChoices =
                BoxFactorController.getChoices(BoxFactor.BoxFactorType.ADD_ON, BoxFactorController.getCurrentBoxId());
        if (boxChoices != null) {
            for (BoxFactorOptionChoice choice : boxChoices) {
                // Choices without a product id are skipped.
                if (choice.getProductId() != null && productIds.contains(choice.getProductId()))
                    choices.add(choice);
            }
        }
        return choices;
    }

    /**
     * Redraws the card from the last loaded choices and the current state.
     */
    public void refresh() {
        // Sums the quantities, a missing one counting as 1: quantities 2 and null give 3.
        int count = 0;
        for (BoxFactorOptionChoice choice : choices)
            count += choice.getQuantity() != null ? choice.getQuantity() : 1;

        titleView.setTextColor(ThemeColors.getAccentColor());
        // The count message needs both the in-box state and a count above zero; otherwise the
        // offer text shows, even in the box.
        if (inBox && count > 0) {
            infoView.setText(getResources().getString(R.string.ship_with_box_card_in_box, count));
        } else {
            infoView.setText(R.string.ship_with_box_card_offer);
        }
        checkView.setVisibility(checked ? VISIBLE : GONE);
        removeButton.setVisibility(inBox ? VISIBLE : GONE);
        // Disabled once removed or while the button's busy spinner runs; the state is read at the
        // moment refresh runs.
        removeButton.setEnabled(!removed && !removeButton.inProgress);
        manageBoxButton.setVisibility(inBox ? VISIBLE : GONE);
        // Learn more shows exactly when remove and manage box are hidden.
        learnMoreButton.setVisibility(inBox ? GONE : VISIBLE);
    }

    public void showActive(boolean animated) {
        // The offer state; removed keeps its value here, unlike in showInactive.
        inBox = false;
        refresh();
    }

    public void showInactive(boolean animated) {
        // Entering the box clears an earlier removed mark so remove can be used again.
        inBox = true;
        removed = false;
        refresh();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refresh();
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
        refresh();
    }

    /**
     * Clears the check and removed marks.
     */
    public void reset() {
        // inBox and the loaded choices stay as they are.
        checked = false;
        removed = false;
        refresh();
    }

    public BBXButton getRemoveButton() {
        return removeButton;
    }

    public void setCustomViewAllText(String text) {
        viewAllButton.setText(text);
    }

    public void setLearnMoreListener(View.OnClickListener listener) {
        learnMoreButton.setOnClickListener(listener);
    }

    public void setRemoveAllListener(View.OnClickListener listener) {
        removeButton.setOnClickListener(listener);
    }

    public void setShopFeaturedListener(View.OnClickListener listener) {
        viewAllButton.setOnClickListener(listener);
    }

    public void setManageBoxListener(View.OnClickListener listener) {
        manageBoxButton.setOnClickListener(listener);
    }
}
