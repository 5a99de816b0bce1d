/*
 * Click handler for a multi-select feedback answer row. Each tap flips the row's selected state,
 * switches its icon to match and reports the answer to the hosting fragment.
 */
package app.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.models.feedback.BBXProductFeedbackAnswer;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackQuestion;
import com.calvitec.calvitec.views.FeedbackQuestionListView;

import animation.AnimationHelper;

public class FeedbackAnswerToggleListener implements View.OnClickListener {

	public final FeedbackQuestionListView listView;
	public final RelativeLayout layout;
	public final ImageView imageView;
	public final BBXProductFeedbackQuestion question;
	public final int answerIndex;

	public FeedbackAnswerToggleListener(FeedbackQuestionListView listView, RelativeLayout layout, ImageView imageView, BBXProductFeedbackQuestion question, int answerIndex) {
		this.listView = listView;
		this.layout = layout;
		this.imageView = imageView;
		this.question = question;
		this.answerIndex = answerIndex;
	}

	@Override
	public void onClick(View v) {
		// The toggle state is stored on the layout view itself and lasts as long as that view
		// does.
		layout.setSelected(!layout.isSelected());
		if(layout.isSelected()) {
			imageView.setImageResource(listView.getCheckAsset());
			// The pulse plays only when the row becomes selected.
			AnimationHelper.pulse(imageView, 1.0f, 1.1f, 1.0f, 1.1f, 400, null);
		}
		else {
			imageView.setImageResource(2131230881);
		}
		BBXProductFeedbackAnswer answer = question.getAnswers().get(answerIndex);
		// Selecting and clearing both make this same call, which carries no flag saying which one
		// happened.
		listView.hostingFragment.onAnswerSelected(answer, question);
	}
}
