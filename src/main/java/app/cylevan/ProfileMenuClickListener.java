/*
 * Opens the profile screen for the current gender from BoxCollectionFragment. It pushes the
 * profile group when VerticalProfileCache reports that gender's profile as answered, and the
 * profile splash otherwise. It then adds the localized "Profile" navigation title.
 */
package app.cylevan;

import android.view.View;

import com.calvitec.calvitec.models.general.MenuKeyStrings;

import app.api.VerticalProfileCache;
import app.helpers.ChallengeLauncher;
import app.profile.ProfileGroupFragment;
import app.profile.ProfileSplashFragment;

public class ProfileMenuClickListener implements View.OnClickListener {
    public final BoxCollectionFragment fragment;

    public ProfileMenuClickListener(final BoxCollectionFragment parent) {
        super();
        this.fragment = parent;
    }

    @Override
    public void onClick(final View view) {
        String type = ChallengeLauncher.getGender();
        boolean isProfileAnswered = VerticalProfileCache.isProfileAnswered(type);
        if (isProfileAnswered) {
            this.fragment.getNavigationActivity().pushPrimaryFragment(ProfileGroupFragment.newInstance(type));
        } else {
            this.fragment.getNavigationActivity().pushPrimaryFragment(ProfileSplashFragment.newInstance(type));
        }

        // This runs after either push, so the title is added in both branches.
        this.fragment.getNavigationActivity().addNavTitle(MenuKeyStrings.getTitle(this.fragment.getResources(), "Profile"));
    }
}
