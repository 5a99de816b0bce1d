/*
 * Click handler in the box cart that shows a dismissable Ship With Box info modal. It logs the
 * learn-more event and builds three 14 sp dark-gray paragraphs from string resources, filled with
 * the box name, address line and ship date. The paragraphs are shown in a DismissableInfoFragment
 * under the tag modal.dimissable.info.
 */
package app.modal;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.general.StyledString;

import java.util.ArrayList;
import java.util.Arrays;

import animation.ThemeColors;

public class ShipWithBoxClickListener implements View.OnClickListener
{
    public final BoxCartFragment owner;
    public final String boxName;
    public final String addressLine;
    public final String shipDate;

    public ShipWithBoxClickListener(BoxCartFragment owner, String boxName, String addressLine, String shipDate)
    {
        this.owner = owner;
        this.boxName = boxName;
        this.addressLine = addressLine;
        this.shipDate = shipDate;
    }

    @Override
    public void onClick(View v)
    {
        EventTracker.logLearnMoreShipWithBox("box_cart");
        String infoString1 = owner.getStringSafe(R.string.ship_with_box_info_1);
        // The format gets boxName and the address, and boxName is then also appended after the
        // formatted text.
        String infoString2 = String.format(owner.getStringSafe(R.string.ship_with_box_info_2), boxName, addressLine) + boxName;
        // This format receives the ship date first and the address line second.
        String infoString3 = String.format(owner.getStringSafe(R.string.ship_with_box_info_3), shipDate, addressLine);
        ArrayList<StyledString> styledStrings = new ArrayList<StyledString>();
        // The first paragraph is bold and the two formatted paragraphs are regular, all with the
        // same size and colour.
        styledStrings.addAll(Arrays.asList(new StyledString(infoString1, FormatUtils.FontFace.BROWN_BOLD, ThemeColors.getDarkGrayColor(), 14f),
                new StyledString(infoString2, FormatUtils.FontFace.BROWN_REGULAR, ThemeColors.getDarkGrayColor(), 14f),
                new StyledString(infoString3, FormatUtils.FontFace.BROWN_REGULAR, ThemeColors.getDarkGrayColor(), 14f)));
        NavigationActivity navActivity = owner.getNavigationActivity();
        // The title, button text and paragraphs are all set on the fragment before showFragment is
        // called.
        DismissableInfoFragment infoFrag = new DismissableInfoFragment();
        infoFrag.titleText = "SHIP WITH BOX";
        infoFrag.dismissText = "DISMISS";
        infoFrag.styledStrings = styledStrings;
        navActivity.showFragment(infoFrag, "modal.dimissable.info");
    }
}
