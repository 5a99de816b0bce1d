/*
 * Modal that lists the saved addresses from AddressBookHolder as buttons, next to new-address and
 * cancel buttons, and every button reports through listener.onAddressSelected. Only the
 * new-address button passes true. A saved address passes false with the address, and cancel passes
 * false with null. The dialog slides up from one container height below on creation and back down
 * in animateOut, while the backdrop fades between 0 and 0.4.
 */
package app.modal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.AddressBookHolder;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.user.BBXUserAddress;
import com.calvitec.calvitec.models.user.BBXUserAddressBook;

import animation.AnimationHelper;
import animation.ThemeColors;
import app.ui.ActionFragment;
import app.listeners.AddressListener;

public class AddressSelectFragment extends ActionFragment
{
    public AddressListener listener;
    public View alphaView;
    public LinearLayout addressListSection;
    public RelativeLayout rootLayout;
    public View dialogView;

    @Override
    public void animateOut(Runnable onFinish)
    {
        // Slides the dialog down by the main container's height over 300 ms with the caller's
        // runnable attached to the slide; the backdrop fades out over 200 ms.
        AnimationHelper.translate(dialogView, 0f, 0f, 0f, (float) getNavigationActivity().mainContainer.getHeight(), 300, onFinish);
        AnimationHelper.fadeAnimate(alphaView, 200, 0.4f, 0f, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.modal_fragment_select_address, container, false);

        // With no listener the modal dismisses itself and returns the layout with no buttons
        // wired.
        if (listener == null)
        {
            getNavigationActivity().dismissModal("modal.address");
        }
        else
        {
            addressListSection = (LinearLayout) rootLayout.findViewById(R.id.address_list_section);

            Button newAddressButton = (Button) rootLayout.findViewById(R.id.new_address_button);
            newAddressButton.setText(getResources().getString(R.string.new_address_capitalized));
            newAddressButton.setAllCaps(false);
            newAddressButton.setTextColor(ThemeColors.getDarkGrayColor());
            newAddressButton.setTypeface(FormatUtils.getTypeface(FormatUtils.FontFace.BROWN_REGULAR));
            newAddressButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onAddressSelected(true, null);
                }
            });

            Button cancelButton = (Button) rootLayout.findViewById(com.facebook.R.id.cancel_button);
            cancelButton.setText(getResources().getString(R.string.cancel_capitalized));
            cancelButton.setAllCaps(false);
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onAddressSelected(false, null);
                }
            });

            // A null address book or a null address list leaves only the new-address and cancel
            // buttons.
            BBXUserAddressBook addressBook = AddressBookHolder.addressBook;

            if (addressBook != null)
            {
                if (addressBook.getAddresses() != null)
                {
                    float density = getHostActivity().getResources().getDisplayMetrics().density;

                    for (BBXUserAddress address : addressBook.getAddresses())
                    {
                        Button button = new Button(rootLayout.getContext());
                        button.setAllCaps(false);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Margins are 10 dp left and right, 0 above and 2 dp below, scaled by
                        // density; at density 3.0 that is 30, 0, 30 and 6 px.
                        params.setMargins((int)(10 * density), (int)(density * 0), (int)(10 * density), (int)(2 * density));
                        button.setLayoutParams(params);
                        button.setBackground(getResources().getDrawable(R.drawable.white_default_selector));
                        button.setText(address.prettyPrintAddress(false));
                        button.setTextSize(16);
                        button.setTextColor(ThemeColors.getDarkGrayColor());
                        button.setTypeface(FormatUtils.getTypeface(FormatUtils.FontFace.BROWN_REGULAR));
                        button.setOnClickListener(new AddressClickListener(this, address));
                        // Each button is inserted at index 1, after the section's first child, so
                        // the addresses appear in reverse order: A, B, C end up as C, B, A.
                        addressListSection.addView(button, 1);
                    }
                }
            }

            dialogView = rootLayout.findViewById(R.id.dialog);
            // The dialog starts one container height below its place and slides to 0 over 300 ms.
            AnimationHelper.translate(dialogView, 0f, 0f, (float) getNavigationActivity().mainContainer.getHeight(), 0f, 300, null);
            alphaView = rootLayout.findViewById(R.id.alpha_view);
            AnimationHelper.fadeAnimate(alphaView, 200, 0f, 0.4f, null);
        }

        return rootLayout;
    }
}
