/*
 * Navigates to the subscription screen that DeepLinkRouter supplies, when it supplies one.
 */
package app.account.settings;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.calvitec.calvitec.models.general.Tuple;

import app.api.DeepLinkRouter;

public class OpenSelectedFragmentListener implements View.OnClickListener {

        public final AccountSettingsFragment fragment;

        public OpenSelectedFragmentListener(AccountSettingsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {

            // Route is a pair: x holds the Fragment to push and y holds the screen name to show.
            Tuple route = DeepLinkRouter.getSubscriptionFragment();

            if (route != null) {
                // A null route makes the click do nothing. Otherwise the fragment is pushed before
                // the primary screen is shown.
                fragment.getNavigationActivity().pushPrimaryFragment((Fragment) route.x);
                fragment.getNavigationActivity().showPrimaryScreen((String) route.y);
            }
        }
    }
