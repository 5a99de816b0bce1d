/*
 * Shows one onboarding slide chosen by slideNumber. Slide 0 or index 6 gives a sign in and sign up
 * page, index 0 gives the first slide with title, text and image, and any other index gives a
 * shared layout with its own title, text and color block. The caller sets slideNumber and
 * slideImage before the view is created. Only slideNumber survives recreation: it is stored as a
 * name string in the saved state and turned back into a number in onCreate.
 */
package auth;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import animation.ThemeColors;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.LoginActivity;

public class OnboardingSlideFragment extends Fragment {
    /**
     * Drawn into the slide's image view. It is not written to the saved state, so after recreation
     * it holds only what the caller sets again.
     */
    public BitmapDrawable slideImage;
    /**
     * 0 is never saved and always yields the login layout. Other values are mapped to an index by
     * EnumHelpers.ordinalIndex.
     */
    public int slideNumber;

    /********************//** Lifecycle */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key is present only when onSaveInstanceState stored a nonzero slideNumber, so a zero
        // value stays at its default.
        if (savedInstanceState != null) { slideNumber = androidx.room.EnumHelpers.slideNumberValueOf(savedInstanceState.getString("onboarding.slidenumber")); }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootLayout;
        if (slideNumber == 0) {
            // This check runs before ordinalIndex, so 0 never reaches the index mapping.
            return createLoginLayout(inflater, container);
        }
        int slideIndex = androidx.room.EnumHelpers.ordinalIndex(slideNumber);
        if (slideIndex == 0) {
            // The inner setTextAndFind sets the title and returns the text view. The outer one
            // sets the body text and returns the image view, which then takes slideImage.
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_onboarding_1, container, false);

            ((ImageView) OnboardingViewHelper.setTextAndFind(this,
                                                            R.string.onboarding_text_1,
                                                            (TextView) OnboardingViewHelper.setTextAndFind(this,
                                                                                                           R.string.onboarding_title_1,
                                                                                                           (TextView) rootLayout.findViewById(com.facebook.R.id.title),
                                                                                                           rootLayout,
                                                                                                           com.facebook.R.id.text),
                                                            rootLayout,
                                                            R.id.image_view)).setImageDrawable(slideImage);
            return rootLayout;
        }
        // The last slide holds the sign in and sign up buttons.
        if (slideIndex == 6) {
            return createLoginLayout(inflater, container);
        }

        // Indexes other than 0 and 6 share this layout and differ only in their strings and the
        // color view's background.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_onboarding_reason, container, false);
        ((ImageView) rootLayout.findViewById(R.id.image_view)).setImageDrawable(slideImage);
        // Example: index 3 uses the fourth title and text with its own fixed color. Index 5, or
        // any index above 6, falls to the default with the peach color.
        switch (androidx.room.EnumHelpers.ordinalIndex(slideNumber)) {
            case 1:
                OnboardingViewHelper.setTextAndFind(this, R.string.onboarding_text_2, (TextView) OnboardingViewHelper.setTextAndFind(this, R.string.onboarding_title_2, (TextView) rootLayout.findViewById(com.facebook.R.id.title), rootLayout, com.facebook.R.id.text), rootLayout, R.id.color_view).setBackgroundColor(Color.parseColor("#9DB4AB"));
                break;
            case 2:
                OnboardingViewHelper.setTextAndFind(this, R.string.onboarding_text_3, (TextView) OnboardingViewHelper.setTextAndFind(this, R.string.onboarding_title_3, (TextView) rootLayout.findViewById(com.facebook.R.id.title), rootLayout, com.facebook.R.id.text), rootLayout, R.id.color_view).setBackgroundColor(ThemeColors.getTealColor());
                break;
            case 3:
                OnboardingViewHelper.setTextAndFind(this, R.string.onboarding_text_4, (TextView) OnboardingViewHelper.setTextAndFind(this, R.string.onboarding_title_4, (TextView) rootLayout.findViewById(com.facebook.R.id.title), rootLayout, com.facebook.R.id.text), rootLayout, R.id.color_view).setBackgroundColor(Color.parseColor("#647589"));
                break;
            case 4:
                OnboardingViewHelper.setTextAndFind(this, R.string.onboarding_text_5, (TextView) OnboardingViewHelper.setTextAndFind(this, R.string.onboarding_title_5, (TextView) rootLayout.findViewById(com.facebook.R.id.title), rootLayout, com.facebook.R.id.text), rootLayout, R.id.color_view).setBackgroundColor(Color.parseColor("#DBC1C2"));
                break;
            default:
                OnboardingViewHelper.setTextAndFind(this, R.string.onboarding_text_6, (TextView) OnboardingViewHelper.setTextAndFind(this, R.string.onboarding_title_6, (TextView) rootLayout.findViewById(com.facebook.R.id.title), rootLayout, com.facebook.R.id.text), rootLayout, R.id.color_view).setBackgroundColor(ThemeColors.getPeachColor());
                break;
        }

        return rootLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);

        // Zero is skipped, matching the null check in onCreate, so an unassigned slide restores as
        // 0.
        if (slideNumber != 0) { saveState.putString("onboarding.slidenumber", androidx.room.EnumHelpers.getSlideNumberName(slideNumber)); }
    }

    /********************//** UI Creation */
    public RelativeLayout createLoginLayout(LayoutInflater inflater, ViewGroup container) {
        // The host activity must be a LoginActivity, because both click handlers cast
        // getActivity() to it.
        final RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_onboarding_7, container, false);

        rootLayout.findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((LoginActivity) getActivity()).showLogin(false);
                // Disabling the button for 100 ms drops repeated taps while the login or sign up
                // screen opens. The no-argument Handler posts the re-enable to the looper of the
                // thread the click ran on.
                view.setEnabled(false);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() { view.setEnabled(true); }}, 100L);
            }});

        rootLayout.findViewById(R.id.sign_up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((LoginActivity) getActivity()).showSignUp(false);
                view.setEnabled(false);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() { view.setEnabled(true); }}, 100L);
            }});

        return rootLayout;
    }
}
