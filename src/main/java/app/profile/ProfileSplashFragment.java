/*
 * Intro screen for the profile questionnaire. Its title, subtitle and background use the women
 * resources when verticalCode equals "women", and the men resources for any other value. The start
 * button opens ProfileQuestionsFragment for the whole profile under the modal tag that the
 * questions screen later dismisses. verticalCode comes from newInstance or saved state, and it
 * must be non-null by onCreateView.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calvitec.calvitec.R;

import app.ui.ActionFragment;

public class ProfileSplashFragment extends ActionFragment {

	public String verticalCode;
	
	public static ProfileSplashFragment newInstance(String verticalCode) {
		ProfileSplashFragment fragment = new ProfileSplashFragment();
		fragment.verticalCode = verticalCode;

		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Brings back the code set by newInstance once the screen is recreated.
		if (savedInstanceState != null) {
			verticalCode = savedInstanceState.getString("profile.splash.verticalCode");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile_splash, container, false);
		boolean women = verticalCode.equals("women");
		String me = women ? getResources().getString(R.string.profile_splash_women_title) : getResources().getString(R.string.profile_splash_men_title);
		String dontPretend = getResourceString(women ? R.string.profile_splash_women_subtitle : R.string.profile_splash_men_subtitle);
		
		((TextView) view.findViewById(com.facebook.R.id.title)).setText(me);
		((TextView) view.findViewById(R.id.subtitle)).setText(dontPretend);
		view.setBackgroundResource(women ? R.drawable.profile_women_bg : R.drawable.profile_men_bg);
		
		Button startButton = (Button) view.findViewById(R.id.start_button);
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Show the questions
				ProfileQuestionsFragment fragment = new ProfileQuestionsFragment();
				fragment.verticalCode = verticalCode;
				// A null group makes finishing show the completion screen rather than simply going
				// back.
				fragment.group = null;
				getNavigationActivity().showFragment(fragment, "modal.profile.questions");
			}

		});
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getNavigationActivity().refreshNotificationDot();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("profile.splash.verticalCode", verticalCode);
	}
}
