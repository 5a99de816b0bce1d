/*
 * Click handler for one SubscriptionOptionView in a SubscriptionModalFragment; a tap passes the
 * modal and that view to SubscriptionModalFragment.selectOption.
 */
package app.modal;

import android.view.View;

import app.ui.widgets.SubscriptionOptionView;

public class ApplyOptionClickListener implements View.OnClickListener
{
    public final SubscriptionModalFragment owner;
    public final SubscriptionOptionView item;

    public ApplyOptionClickListener(SubscriptionModalFragment owner, SubscriptionOptionView item)
    {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        // Selects this row's view on the modal.
        SubscriptionModalFragment.selectOption(owner, item);
    }
}
