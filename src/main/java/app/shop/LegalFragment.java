/*
 * Builds a white legal-information screen showing the app title with its version name and code,
 * plus two tappable rows for the privacy policy and the terms and conditions, each opening through
 * its own click listener. onCreateView inflates and fills the layout. onResume runs after it and
 * gives the overlay view a touch handler that forwards each touch action to the navigation
 * activity's volume-key handler, then refreshes the notification dot.
 */
package app.shop;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;

import app.ui.BaseFragment;
import app.ui.widgets.BorderedTitleImageView2;

public class LegalFragment extends BaseFragment {

    public LinearLayout contentLayout;
    /**
     * Touch-catching view that is looked up in onCreateView but only gets its listener in
     * onResume, so onResume relies on the view already existing.
     */
    public View touchOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_legal, container, false);
        view.setBackgroundColor(Color.WHITE);

        contentLayout = (LinearLayout) view.findViewById(R.id.primary_view);
        touchOverlay = view.findViewById(R.id.touch_overlay_view);

        TextView appVersionTextView = (TextView) view.findViewById(R.id.app_version_text);

        String versionName, packageName, title;
        // The title starts as the bare app name, so if the package lookup below fails the label
        // shows only that name, with no version.
        title = "Calvitec";

        try {
            packageName = getActivity().getPackageName();
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(packageName, 0);
            // For example, version name 2.1 with version code 35 gives "2.1 (35)", which is
            // appended after the name.
            versionName = info.versionName + " (" + info.versionCode + ")";
            title = title + " " + versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        appVersionTextView.setText(title);

        BorderedTitleImageView2 privacyPolicyRow = new BorderedTitleImageView2(contentLayout.getContext());
        privacyPolicyRow.setTitle(getResources().getString(R.string.privacy_policy_capitalized));
        privacyPolicyRow.setRightImage(getResources().getDrawable(R.drawable.orange_right_arrow));
        contentLayout.addView(privacyPolicyRow, 0);
        privacyPolicyRow.setOnClickListener(new PrivacyPolicyClickListener(this));

        BorderedTitleImageView2 termsAndConditionsRow = new BorderedTitleImageView2(contentLayout.getContext());
        termsAndConditionsRow.setTitle(getResources().getString(R.string.terms_and_conditions_capitalized));
        termsAndConditionsRow.setRightImage(getResources().getDrawable(R.drawable.orange_right_arrow));
        // Both rows are inserted at index 0, so this terms row, added second, ends up above the
        // privacy policy row.
        contentLayout.addView(termsAndConditionsRow, 0);
        termsAndConditionsRow.setOnClickListener(new TermsClickListener(this));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        touchOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Whatever the volume-key handler returns decides whether the touch is consumed.
                return getNavigationActivity().handleVolumeKey(event.getAction());
            }
        });

        getNavigationActivity().refreshNotificationDot();
    }
}
