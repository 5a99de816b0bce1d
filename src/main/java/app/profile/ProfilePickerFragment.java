/*
 * Lets the user pick the men or women profile. Each picker pushes a ProfileGroupFragment built
 * with that code through newInstance, then adds the capitalized profile title to the navigation.
 * The notification dot is refreshed on each resume.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvitec.calvitec.R;
import app.ui.ActionFragment;

public class ProfilePickerFragment extends ActionFragment {
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_profile_picker, container, false);
		
		rootView.findViewById(R.id.men_picker).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProfileGroupFragment groupFragment = ProfileGroupFragment.newInstance("men");
				// The group screen is pushed before the title is added, so the title goes with the
				// new screen.
				getNavigationActivity().pushPrimaryFragment(groupFragment);
				getNavigationActivity().addNavTitle(getResources().getString(R.string.profile_capitalized));
			}
		});
		
		rootView.findViewById(R.id.women_picker).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProfileGroupFragment groupFragment = ProfileGroupFragment.newInstance("women");
				getNavigationActivity().pushPrimaryFragment(groupFragment);
				// Same order as the men picker; only the vertical code differs.
				getNavigationActivity().addNavTitle(getResources().getString(R.string.profile_capitalized));
			}
		});
		
		return rootView;
	}
	
	@Override public void onResume() {
		super.onResume();
		getNavigationActivity().refreshNotificationDot();
	}
	
}
