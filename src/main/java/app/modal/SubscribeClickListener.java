/*
 * Click handler in the box cart that closes the cart modal and sends the user to a subscription
 * screen chosen from the current user and config.
 */
package app.modal;

import android.view.View;

import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.general.MenuKeyStrings;
import com.calvitec.calvitec.models.user.BBXUser;

import app.api.ConfigManager;
import app.subs.SubsContentFragment;
import app.subs.SubsPickerFragment;

public class SubscribeClickListener implements View.OnClickListener
{
    public final BoxCartFragment owner;

    public SubscribeClickListener(BoxCartFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // The cart closes on every tap, even when nothing opens afterwards because the user or
        // config is null or no branch matches.
        owner.getNavigationActivity().hideModal("modal.box.cart");

        BBXUser user = UserSession.getUser();
        BBXConfig config = ConfigManager.getConfig();

        if (user != null && config != null)
        {
            // The branches are checked in order. A user without an active subscription, with a
            // config that has both verticals, gets the picker; otherwise the first vertical that
            // the config has and the user lacks opens its content page. Example: with a women-only
            // config, a user not subscribed to women skips the first two branches and gets the
            // women page.
            if (!user.isActiveSubscriber() && config.hasMenVertical() && config.hasWomenVertical())
            {
                owner.getNavigationActivity().pushPrimaryFragment(new SubsPickerFragment());
                owner.getNavigationActivity().setScreenTitle(MenuKeyStrings.getTitle(owner.getResources(), "Subscribe"));
            }
            else if (!user.isActiveMenSubscriber() && config.hasMenVertical())
            {
                owner.getNavigationActivity().pushPrimaryFragment(SubsContentFragment.newInstance("men"));
                owner.getNavigationActivity().setScreenTitle(MenuKeyStrings.getTitle(owner.getResources(), "Subscribe"));
            }
            else if (!user.isActiveWomenSubscriber() && config.hasWomenVertical())
            {
                owner.getNavigationActivity().pushPrimaryFragment(SubsContentFragment.newInstance("women"));
                owner.getNavigationActivity().setScreenTitle(MenuKeyStrings.getTitle(owner.getResources(), "Subscribe"));
            }
        }
    }
}
