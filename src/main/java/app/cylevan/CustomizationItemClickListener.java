/*
 * Makes a click on a row of the host's mode switch list choose that row's position as the view
 * mode, then refreshes the mode label, the list rows, the header and the host's content list.
 */
package app.cylevan;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public class CustomizationItemClickListener implements AdapterView.OnItemClickListener
{
    public final BoxCollectionFragment host;

    public CustomizationItemClickListener(BoxCollectionFragment host)
    {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        host.viewMode = position;
        host.updateModeLabel();

        ((BaseAdapter) (host.modeSwitchList.getAdapter())).notifyDataSetChanged();

        BoxCollectionFragment.animateHeaderToggle(host);

        host.rebuildList();
    }
}
