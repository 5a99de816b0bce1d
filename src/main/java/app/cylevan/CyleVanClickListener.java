/*
 * Turns any click into a toggle of the host fragment's header animation; which view was clicked
 * does not matter.
 */
package app.cylevan;

import android.view.View;

public class CyleVanClickListener implements View.OnClickListener
{
    public final BoxCollectionFragment host;

    public CyleVanClickListener(BoxCollectionFragment host)
    {
        this.host = host;
    }

    @Override
    public void onClick(View view)
    {
        BoxCollectionFragment.animateHeaderToggle(host);
    }
}
