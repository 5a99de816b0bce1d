/*
 * Click handler for one saved-address row in AddressSelectFragment; a tap passes false together
 * with that row's address to the fragment's listener.
 */
package app.modal;

import android.view.View;

import com.calvitec.calvitec.models.user.BBXUserAddress;

public class AddressClickListener implements View.OnClickListener
{
    public final AddressSelectFragment fragment;
    public final BBXUserAddress address;

    public AddressClickListener(AddressSelectFragment fragment, BBXUserAddress address)
    {
        this.fragment = fragment;
        this.address = address;
    }

    @Override
    public void onClick(View v)
    {
        fragment.listener.onAddressSelected(false, address);
    }
}
