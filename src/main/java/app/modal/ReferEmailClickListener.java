/*
 * Click handler that starts a referral email from a ReferDialogFragment. It logs that the invite
 * started, marks the referral as made from the app, and sends the subject, referral text and share
 * icon.
 */
package app.modal;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;

import app.api.ReferralState;

public class ReferEmailClickListener implements View.OnClickListener
{
    public final ReferDialogFragment owner;

    public ReferEmailClickListener(ReferDialogFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // The same code 6 goes to both the event log and getReferText.
        EventTracker.logRafInviteStarted(6);
        ReferralState.markReferredFromApp(true);
        owner.sendEmail(owner.getStringSafe(R.string.refer_email_subject),
                ReferDialogFragment.getReferText(owner, 6),
                ReferDialogFragment.getShareIcon(owner));
    }
}
