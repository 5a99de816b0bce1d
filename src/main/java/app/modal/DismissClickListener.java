/*
 * Click handler held by a BoxCartFragment.CartAdapter; a tap goes through the adapter's owner to
 * call openBoxBrowse.
 */
package app.modal;

import android.view.View;

public class DismissClickListener implements View.OnClickListener
{
    public final BoxCartFragment.CartAdapter owner;

    public DismissClickListener(BoxCartFragment.CartAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        owner.owner.openBoxBrowse();
    }
}
