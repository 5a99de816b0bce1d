/*
 * Copies the referral link for share target 7 to the clipboard when its button is tapped. It logs
 * the invite start and marks the referral, then relabels the owner's copy button as copied.
 */
package app.modal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;

import app.api.ReferralState;

public class CopyLinkListener implements View.OnClickListener {

	public final ReferDialogFragment owner;

	public CopyLinkListener(ReferDialogFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		EventTracker.logRafInviteStarted(7);
		ReferralState.markReferredFromApp(true);

		// Requires the owner to be attached to an activity.
		ClipboardManager clipboard = (ClipboardManager) owner.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		// Uses the same target id, 7, as the invite log above.
		ClipData clip = ClipData.newPlainText("Referral Link", ReferDialogFragment.buildReferLink(7));
		clipboard.setPrimaryClip(clip);

		owner.copyButton.setText(owner.getStringSafe(R.string.link_copied_exclamation).toUpperCase());
	}
}
