/*
 * Click handler tied to one answer position of a feedback question. On click it looks up the
 * answer at that index and reports it, with its question, to the list view's hosting fragment.
 */
package app.ui.widgets;

import android.view.View;

import com.calvitec.calvitec.models.feedback.BBXProductFeedbackAnswer;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackQuestion;
import com.calvitec.calvitec.views.FeedbackQuestionListView;

public class FeedbackAnswerClickListener implements View.OnClickListener {

	public final FeedbackQuestionListView listView;
	public final BBXProductFeedbackQuestion question;
	public final int answerIndex;

	public FeedbackAnswerClickListener(FeedbackQuestionListView listView, BBXProductFeedbackQuestion question, int answerIndex) {
		this.listView = listView;
		this.question = question;
		this.answerIndex = answerIndex;
	}

	@Override
	public void onClick(View v) {
		// The index is resolved at click time, so it must still be inside the answer list or get
		// throws IndexOutOfBoundsException.
		BBXProductFeedbackAnswer answer = question.getAnswers().get(answerIndex);
		listView.hostingFragment.onAnswerSelected(answer, question);
	}
}
