/*
 * Processes a notification fetched for BoxCollectionFragment. An unseen notification with a
 * vertical id sets the cached gender from that id, restyles the fill-profile button with the
 * accent color and moves the selection. Both success and failure rebuild the list.
 */
package app.cylevan;

import network.ApiError;

import network.ApiCallback;

import com.calvitec.calvitec.models.general.AppNotification;

import animation.ThemeColors;
import app.helpers.ChallengeLauncher;

public class NotificationCallback extends ApiCallback {
    public final BoxCollectionFragment fragment;

    public NotificationCallback(final BoxCollectionFragment fm) {
        super();
        this.fragment = fm;
    }

    @Override
    public void success(final Object t, final retrofit2.Response response) {
        AppNotification n = (AppNotification) t;
        if (n != null && !n.isSeen() && n.getVerticalId() != null) {
            Integer verticalId = n.getVerticalId();
            ChallengeLauncher.cachedGender = verticalId == null ? null : ChallengeLauncher.genderFromCode(verticalId);
            this.fragment.fillProfileButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));
            // Vertical ids start at 1 and the index starts at 0, so vertical 2 selects index 1.
            this.fragment.selectedIndex = n.getVerticalId()-1;
        }
        this.fragment.rebuildList();
    }

    @Override
    public void failure(final ApiError e) {
        this.fragment.rebuildList();
    }
}
