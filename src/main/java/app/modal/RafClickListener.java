/*
 * Click handler that closes the modal tagged modal.raf through the ReferDialogFragment's
 * navigation activity.
 */
package app.modal;

import android.view.View;

public class RafClickListener implements View.OnClickListener
{
    public final ReferDialogFragment owner;

    public RafClickListener(ReferDialogFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.getNavigationActivity().hideModal("modal.raf");
    }
}
