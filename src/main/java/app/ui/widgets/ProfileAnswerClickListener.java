/*
 * Single-choice click handler for a profile answer. It reports the answer at a fixed index to the
 * hosting fragment, then clears the selected state of every child in the list and marks the
 * clicked view as selected.
 */
package app.ui.widgets;

import android.view.View;

import com.calvitec.calvitec.models.profile.BBXProfileQuestion;
import com.calvitec.calvitec.views.ProfileAnswerListView;

public class ProfileAnswerClickListener implements View.OnClickListener {

	public final ProfileAnswerListView listView;
	public final BBXProfileQuestion question;
	public final int answerIndex;

	public ProfileAnswerClickListener(ProfileAnswerListView listView, BBXProfileQuestion question, int answerIndex) {
		this.listView = listView;
		this.question = question;
		this.answerIndex = answerIndex;
	}

	@Override
	public void onClick(View v) {
		listView.hostingFragment.selectAnswer(question.getAnswer(answerIndex), question);
		// Clearing every child first leaves the clicked row as the only selected child, when it is
		// one of the list's children.
		for(int j = 0; j < listView.getChildCount(); j++) {
			listView.getChildAt(j).setSelected(false); 
		}
		v.setSelected(true);
	}
}
