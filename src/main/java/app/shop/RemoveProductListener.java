/*
 * Handles a tap on a row's remove control. It asks for confirmation, and on yes it removes the
 * product through ListState, logs the removal, deletes every matching row from the fragment's
 * items array, then refreshes the adapter and the count. It reads the fragment's list, items,
 * adapter and itemCountView, so all four must be set before a row can be tapped.
 */
package app.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.product.Product;

import app.api.ListState;

public class RemoveProductListener implements View.OnClickListener {
    public final ListProductsFragment listFragment;
    public final Product product;

    public RemoveProductListener(ListProductsFragment listFragment, Product product) {
        this.listFragment = listFragment;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(v.getContext())
                .setMessage(R.string.confirm_delete_from_list)
                .setPositiveButton(R.string.yes_all_caps, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ListState.removeFromList(listFragment.list.getListId(), product.getProductId(), "product");
                        EventTracker.logProductRemovedFromList(product.getProductId(), product.getTitle(), listFragment.list, false);
                        // Walks backwards so removing a row does not shift indices not yet
                        // checked. Every row with this product id is removed, including
                        // duplicates.
                        for (int x = listFragment.items.size() - 1; x >= 0; x--) {
                            if (listFragment.items.get(x).getProductId().equals(product.getProductId())) {
                                listFragment.items.remove(x);
                            }
                        }
                        listFragment.adapter.notifyDataSetChanged();

                        // The count comes from list.getItems(), not from the items array; exactly
                        // 1 uses the singular format.
                        if (listFragment.list.getItems().size() == 1) {
                            listFragment.itemCountView.setText(String.format(listFragment.getStringSafe(R.string.number_item_capitalized), listFragment.list.getItems().size()));
                        } else {
                            listFragment.itemCountView.setText(String.format(listFragment.getStringSafe(R.string.number_items_capitalized), listFragment.list.getItems().size()));
                        }

                        dialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.cancel_all_caps, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
