package app.modal;

import android.view.View;

import app.api.ReferralState;

import com.calvitec.calvitec.controllers.EventTracker;

public class BoxStepClickListener implements View.OnClickListener {
    public final ReferDialogFragment parent;

    public BoxStepClickListener(ReferDialogFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        // Logs the invite start and marks the referral as coming from the app before passing the
        // parent's referral text and icon to the SMS app.
        EventTracker.logRafInviteStarted(5);

        ReferralState.markReferredFromApp(true);

        parent.sendSms(ReferDialogFragment.getReferText(parent, 5), ReferDialogFragment.getShareIcon(parent));
    }
}
