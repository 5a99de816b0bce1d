package app.modal;

import android.view.View;

import app.ui.widgets.SubscriptionOptionView;

public class ApplyOptionClickListener implements View.OnClickListener
{
    public final SubscriptionModalFragment.OptionClickListener outer;
    public final SubscriptionOptionView item;

    public ApplyOptionClickListener(SubscriptionModalFragment.OptionClickListener outer, SubscriptionOptionView item)
    {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        // Selects this row's view on the modal that owns the enclosing OptionClickListener.
        SubscriptionModalFragment.selectOption(outer.owner, item);
    }
}
