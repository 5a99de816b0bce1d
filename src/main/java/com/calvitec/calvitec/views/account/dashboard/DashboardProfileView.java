/*
 * Shows how complete the user's vertical profile is, through a percentage drawing and a set of
 * texts. After onAttachedToWindow looks up the children, updateViews reads verticalProfile, which
 * has to be assigned before attach or before a later updateViews call. It then turns the profile's
 * completion fraction into a whole percent and hands that percent and the vertical code to the
 * completion view. Finally it picks the title and prompt texts by vertical and by percent.
 */
package com.calvitec.calvitec.views.account.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.profile.BBXVerticalProfile;
import com.calvitec.calvitec.views.BBXTextView;
import com.calvitec.calvitec.views.ProfileCompletionPercentageView;

public class DashboardProfileView extends LinearLayout {
    
    public ProfileCompletionPercentageView completionView;
    public BBXTextView percentageTitle;
    public BBXTextView percentageText;
    public BBXTextView completeText;
    public BBXTextView tellUsMoreText;
    
    public BBXVerticalProfile verticalProfile;
    public Integer percentComplete;
    
    /**
     * Returns null until updateViews has computed a value.
     */
    public Integer getPercentComplete() {
        return percentComplete;
    }

    public final String getStringOrEmpty(int resID)
    {
        if (getResources() == null)
            return "";
        return getResources().getString(resID);
    }

    public final void updateViews()
    {
        if (verticalProfile == null || completionView == null)
            return;
        completionView.setVisibility(View.VISIBLE);
        // A vertical code of "men" picks the grooming wording, and any other code picks the beauty
        // wording.
        percentageTitle.setText(getStringOrEmpty(verticalProfile.getVertical().getVerticalCode().equals("men") ? R.string.your_grooming_profile : R.string.your_beauty_profile));
        // The fraction is scaled to a percent and truncated, so 0.456 becomes 45.
        percentComplete = (int)(verticalProfile.percentComplete() * 100);
        completionView.percentage = percentComplete;
        completionView.verticalCode = verticalProfile.getVertical().getVerticalCode();
        // Lets the completion view's own drawing run, so the new percentage and vertical code are
        // painted after invalidate.
        completionView.setWillNotDraw(false);
        completionView.invalidate();
        percentageText.setText(percentComplete + "%");
        completeText.setText(getStringOrEmpty(R.string.complete_string));

        // Exactly 0 and exactly 100 each get their own prompt. Anything in between gets a
        // vertical-specific prompt.
        if (percentComplete == 0) {
        	tellUsMoreText.setText(getStringOrEmpty(R.string.tell_us_more_about_yourself_exclamation));
        } else if (percentComplete == 100) {
        	tellUsMoreText.setText(getStringOrEmpty(R.string.anything_new_to_tell_us_question_mark));
        } else {
            tellUsMoreText.setText(getStringOrEmpty(verticalProfile.getVertical().getVerticalCode().equals("men") ? R.string.tell_us_your_grooming_habits_exclamation : R.string.tell_us_your_beauty_preferences_exclamation));
        }
    }

    public DashboardProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        completionView = (ProfileCompletionPercentageView) findViewById(R.id.percentage_info_container);
        percentageTitle = (BBXTextView) findViewById(R.id.complete_percentage_title);
        percentageText = (BBXTextView) findViewById(R.id.complete_percentage_text);
        completeText = (BBXTextView) findViewById(R.id.complete_text);
        tellUsMoreText = (BBXTextView) findViewById(R.id.tell_us_more);

        updateViews();
    }
}
