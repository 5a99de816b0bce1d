/*
 * Receives the country chosen in the locale picker. Choosing the current country just dismisses
 * the picker. Choosing another one stores it, updates the menu label, signs the user out and
 * restarts at the login screen.
 */
package app.menu;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvitec.calvitec.activities.LoginActivity;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.general.ObjCallback;

import app.ui.widgets.CountryPickerView;

public class LocaleSelectionCallback implements ObjCallback {
	public final MenuFragment menuFragment;
	public final ViewGroup container;
	public final CountryPickerView localeSwitcherView;
	public final TextView localeView;

	public LocaleSelectionCallback(final MenuFragment menuFragment, final ViewGroup container,
								   final CountryPickerView localeSwitcherView, final TextView localeView) {
		this.menuFragment = menuFragment;
		this.container = container;
		this.localeSwitcherView = localeSwitcherView;
		this.localeView = localeView;
	}

	@Override
	public void run(final Object obj) {
		// The picker must pass a Region.Country; any other object fails this cast, and null fails
		// the equals call below.
		Region.Country selectedCountry = (Region.Country) obj;
		if (selectedCountry.equals(Region.country)) {
			container.removeView(localeSwitcherView);
		} else {
			Region.setCountry(selectedCountry);
			Region.saveCountry();
			menuFragment.setCountryLabel(selectedCountry, localeView, container);
			container.removeView(localeSwitcherView);
			menuFragment.getNavigationActivity().signOutUser();
			// The flag is written and committed before this activity is finished below.
			UserSession.instance.preferencesEditor.putBoolean("user.defaults.has.signed.in.on.this.device", true);
			UserSession.instance.preferencesEditor.commit();

			//Send user back to login page with new country
			Intent intent = new Intent(menuFragment.getActivity(), LoginActivity.class);
			// CLEAR_TOP together with NEW_TASK starts the login screen fresh, and finish() then
			// removes the current activity, so back cannot return to the signed-out menu.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			menuFragment.startActivity(intent);
			menuFragment.getActivity().finish();
		}
	}
}
