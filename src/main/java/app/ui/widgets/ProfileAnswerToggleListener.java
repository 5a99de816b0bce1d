/*
 * Click handler for a multi-select profile answer row. Each tap flips the row's selected state,
 * picks the selected icon from the hosting fragment's verticalCode and reports the answer.
 */
package app.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.models.profile.BBXProfileQuestion;
import com.calvitec.calvitec.views.ProfileAnswerListView;

import animation.AnimationHelper;

public class ProfileAnswerToggleListener implements View.OnClickListener {

	public final ProfileAnswerListView listView;
	public final RelativeLayout layout;
	public final ImageView imageView;
	public final BBXProfileQuestion question;
	public final int answerIndex;

	public ProfileAnswerToggleListener(ProfileAnswerListView listView, RelativeLayout layout, ImageView imageView, BBXProfileQuestion question, int answerIndex) {
		this.listView = listView;
		this.layout = layout;
		this.imageView = imageView;
		this.question = question;
		this.answerIndex = answerIndex;
	}

	@Override
	public void onClick(View v) {
		// The state is stored on the layout, so two taps restore the unselected icon.
		layout.setSelected(!layout.isSelected());
		if(layout.isSelected()) {
			// The selected icon depends on hostingFragment.verticalCode, which must be non-null or
			// equals throws NullPointerException.
			int res = listView.hostingFragment.verticalCode.equals("women") ? 2131230882 : 2131230883;
			imageView.setImageDrawable(listView.getResources().getDrawable(res));
			// The pulse plays only on selection, not when the row is cleared.
			AnimationHelper.pulse(imageView, 1.0f, 1.1f, 1.0f, 1.1f, 400, null);
		}
		else {
			imageView.setImageDrawable(listView.getResources().getDrawable(2131230881));
		}
		// The same call is made on select and on clear, with no flag saying which one happened.
		listView.hostingFragment.selectAnswer(question.getAnswer(answerIndex), question);
	}
}
