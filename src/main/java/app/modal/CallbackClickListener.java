/*
 * Click handler that opens box browsing through the openBoxBrowse method of its BoxCartFragment.
 */
package app.modal;

import android.view.View;

public class CallbackClickListener implements View.OnClickListener
{
    public final BoxCartFragment owner;

    public CallbackClickListener(BoxCartFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.openBoxBrowse();
    }
}
