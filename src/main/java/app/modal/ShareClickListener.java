/*
 * Click handler that opens the system share chooser for a referral, with text from getReferText
 * using code 8 and the share icon attached as an image when saving it works.
 */
package app.modal;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.ImageUtils;

public class ShareClickListener implements View.OnClickListener
{
    public final ReferDialogFragment owner;

    public ShareClickListener(ReferDialogFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        EventTracker.logRafInviteStarted(8);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("*/*");
        share.putExtra(Intent.EXTRA_TEXT, ReferDialogFragment.getReferText(owner, 8));
        // Saving and attaching the image, with read permission granted on its URI, may throw; any
        // exception drops the attachment and keeps the text.
        try
        {
            Uri screenShotUri = ImageUtils.saveShareImage(ReferDialogFragment.getShareIcon(owner));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, screenShotUri);
        }
        catch (Exception e)
        {
            // No image, still allow share
        }
        owner.startActivity(Intent.createChooser(share, "Share via"));
    }
}
