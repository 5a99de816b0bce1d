/*
 * Shows up to four profile groups for one vertical as colored tiles, each opening that group's
 * questions. The screen needs login and is built through newInstance, which sets the vertical code
 * that saved state later restores. onCreateView returns the view at once and fills the tiles only
 * after ConfigManager's callback returns the config. Each of four fixed tile slots takes the group
 * at the same index, and the tile colors depend on whether the code is exactly "women". On failure
 * a modal error is shown and the tiles stay unfilled.
 */
package app.profile;

import network.ApiError;

import network.ApiCallback;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import animation.ThemeColors;
import app.api.ConfigManager;
import app.ui.ActionFragment;
import app.helpers.ChallengeLauncher;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.config.BBXConfigProfile;
import com.calvitec.calvitec.models.config.BBXConfigProfileGroup;

import retrofit2.Response;

public class ProfileGroupFragment extends ActionFragment {
	
	public View rootView;
	public String verticalCode;
	
	/**
	 * The code is set on the field rather than an arguments bundle, so onSaveInstanceState is what
	 * keeps it across recreation.
	 */
	public static ProfileGroupFragment newInstance(String verticalCode) {
		ProfileGroupFragment instance = new ProfileGroupFragment();
		instance.verticalCode = verticalCode;
		return instance;
	}
	
	@Override public boolean requiresLogin() {
		return true;
	}
	
	@Override public String getScreenName() {
		return ChallengeLauncher.normalizeGender(verticalCode);
	}
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			verticalCode = savedInstanceState.getString("profile.group.verticalCode");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_profile_group, container, false);
		this.rootView = rootView;
		
		// Set the title background color for this vertical
		if (ChallengeLauncher.isMen(verticalCode)) {
			// The title color follows ChallengeLauncher.isMen, while the tile colors below test
			// for exactly "women"; the two choices use separate checks.
			rootView.findViewById(R.id.title).setBackgroundColor(Color.parseColor("#4A7D8B"));
		} else {
			rootView.findViewById(R.id.title).setBackgroundColor(Color.parseColor("#F6986F"));
		}
		
		// The callback runs after onCreateView has returned, so bindGroup looks up views through
		// the rootView field set above, not the local.
		ConfigManager.loadConfig(getActivity().getApplicationContext(), new ApiCallback(){
			
			@Override
			public void failure(ApiError apiError) {
				// The tiles are left unbound on failure; only the modal tells the user the groups
				// did not load.
				ChallengeLauncher.showErrorModalResources(
				    getMainActivity(), R.string.general_error_title, R.string.profile_group_failed_load, null
				);
			}

			@Override
			public void success(Object result, Response response) {
				BBXConfig config = (BBXConfig) result;
				// Extract the profile
				BBXConfigProfile profile = config.getProfile();
				final boolean isWomen = verticalCode.equals("women");
				
				// Indexes 0 to 3 map to slots group_1 to group_4, each with its own fixed color
				// per vertical.
				bindGroup(profile.getProfileGroup(verticalCode, 0),
					R.id.group_1, R.id.title_1, R.id.subtitle_1, Color.parseColor(isWomen ? "#FFA983" : "#5691A1")
				);
				
				bindGroup(profile.getProfileGroup(verticalCode, 1),
					R.id.group_2, R.id.title_2, R.id.subtitle_2, Color.parseColor(isWomen ? "#FFB594" : "#6AA0AF")
				);
				
				bindGroup(profile.getProfileGroup(verticalCode, 2),
					R.id.group_3, R.id.title_3, R.id.subtitle_3, Color.parseColor(isWomen ? "#FFC1A5" : "#80AEBB")
				);
				
				bindGroup(profile.getProfileGroup(verticalCode, 3),
					R.id.group_4, R.id.title_4, R.id.subtitle_4, Color.parseColor(isWomen ? "#FFCCB6" : "#96BCC7")
				);
			}
			
		});
		
		return rootView;
	}
	
	@Override public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("profile.group.verticalCode", verticalCode);
	}
	
	/**
	 * group must be non-null, as its getters are called without a check. The tile gets a state
	 * drawable built from color, the title falls back to the group name when the title is null,
	 * and a click opens the questions for this group.
	 */
	public void bindGroup(final BBXConfigProfileGroup group, int layout, int title, int subtitle, int color) {
		RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(layout);
		rootLayout.setBackground(ThemeColors.createStateDrawable(color));
		
		TextView titleView = (TextView) rootView.findViewById(title);
		if (group.getTitle() != null) {
			titleView.setText(group.getTitle());
		} else {
			titleView.setText(group.getName());
		}
		
		TextView subtitleView = (TextView) rootView.findViewById(subtitle);
		subtitleView.setText(group.getCaption());
		
		// Click activity
		rootLayout.setClickable(true);
		rootLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clicked) {
				ProfileQuestionsFragment fragment = new ProfileQuestionsFragment();
				fragment.verticalCode = verticalCode;
				// The questions screen gets the group name, not the shown title, along with the
				// vertical code.
				fragment.group = group.getName();
				// Shown under the "modal.profile.questions" tag through the navigation activity.
				getNavigationActivity().showFragment(fragment, "modal.profile.questions");
			}
		});
	}
	
	@Override public void onResume() {
		super.onResume();
		// Refreshed on each resume, including a return from the questions screen.
		getNavigationActivity().refreshNotificationDot();
	}
	
}
