/*
 * Walks the user through a profile questionnaire one question at a time. VerticalProfileCache
 * loads the questions for verticalCode, narrowed by group, and each question shown is appended to
 * visibleQuestions, which backs the list so the newest row scrolls into place. currentIndex points
 * into questions, not into the rows, and becomes -1 once no visible question is left. Answers
 * collect in submission, which is rebuilt from the question's stored responses whenever the
 * current question changes. Going back scrolls the list to its top, then removeLastItem trims the
 * rows, and scroll callbacks either snap the list to the newest row or go back when it is pulled
 * down far enough.
 */
package app.profile;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.profile.BBXProfileAnswer;
import com.calvitec.calvitec.models.profile.BBXProfileQuestion;
import com.calvitec.calvitec.models.profile.BBXProfileResponse;
import com.calvitec.calvitec.models.profile.BBXProfileSubmission;
import com.calvitec.calvitec.models.profile.BBXVerticalProfile;
import com.calvitec.calvitec.views.AutoResizeTextView;
import com.calvitec.calvitec.views.ProfileAnswerListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import animation.AnimationHelper;
import animation.ThemeColors;
import app.api.VerticalProfileCache;
import app.helpers.ChallengeLauncher;
import app.ui.ActionActivity;
import app.ui.widgets.ProfileAnswerRefreshTask;
import network.ApiCallback;
import network.ApiError;

import retrofit2.Response;

/**
 * Also acts as the list's scroll listener, so the list can snap between rows.
 */
public class ProfileQuestionsFragment extends ActionActivity implements AbsListView.OnScrollListener{

	public static final int DEFAULT_POSITION = 0;

	// Top-down view hierarchy
	public RelativeLayout rootLayout;
	public RelativeLayout headerLayout;
	public AutoResizeTextView questionText;
	public Button nextButton;
	public Button backButton;
	public RelativeLayout loadingLayout;

	// Data objects
	public BBXProfileSubmission submission;
	/**
	 * Every question for the group, in order; currentIndex indexes this list and it is replaced
	 * once loading succeeds.
	 */
	public ArrayList<BBXProfileQuestion> questions;
	/**
	 * Rows of the list, normally the previous and the current question. The adapter holds this
	 * same instance, so it is changed in place and never reassigned.
	 */
	public ArrayList<BBXProfileQuestion> visibleQuestions;
	public QuestionAdapter adapter;

	// State tracking
	public int currentIndex = 0;
	/**
	 * True while moving forward and false while going back; removeLastItem uses it to drop either
	 * the oldest row or the newest.
	 */
	public boolean isAppending = true;
	/**
	 * The enabled state last drawn on the next button's background, so its transition runs only
	 * when that state changes.
	 */
	public boolean answered = true;
	/**
	 * Set once the list settles after a snap; while it is set, onScroll stops snapping.
	 */
	public boolean userScrolling = false;

	/**
	 * Room kept below a satisfied question for the next button; converted to pixels in
	 * onCreateView.
	 */
	public int bottomPaddingDp = 48;
	public int bottomPaddingPx = 0;

	/**
	 * Must be set before the view is built; while it is null only the bare layout is returned.
	 */
	public String verticalCode;
	public String group;
    /**
     * Marks that onScroll jumped the list, so the next idle state sets userScrolling.
     */
    public boolean scrollSnapPending;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only these two values come back after recreation; the questionnaire then reloads from
		// its first question.
		if (savedInstanceState != null) {
			verticalCode = savedInstanceState.getString("profile.questions.verticalCode");
			group = savedInstanceState.getString("profile.questions.group");
		}

		questions = new ArrayList<BBXProfileQuestion>();
		visibleQuestions = new ArrayList<BBXProfileQuestion>();
		// The adapter wraps visibleQuestions, so rows change only after that list is edited and
		// notifyDataSetChanged is called.
		setListAdapter(adapter = new QuestionAdapter(visibleQuestions));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_profile_questions, container, false);
		rootLayout = view;

		// Nothing to show without a vertical code
		if (verticalCode == null)
			return view;

		headerLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
		headerLayout.setBackgroundColor(ThemeColors.getAccentColor());

		questionText = (AutoResizeTextView) view.findViewById(R.id.question_text_view);
		nextButton = (Button) view.findViewById(R.id.next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // After the last question currentIndex is -1, so the button then just leaves the
                // screen.
                if(currentIndex >= 0 && currentIndex < questions.size()){
                    BBXProfileQuestion question = questions.get(currentIndex);
                    if (question.isDateQuestion()) {
                        // The date is read from the last child row of the list, where the current
                        // question sits.
                        ProfileAnswerListView view = (ProfileAnswerListView) getListView().getChildAt(getListView().getChildCount() - 1);
                        Date date = view.getDate();
                        if (date == null) {
                            showError(R.string.hold_on_capitalized, R.string.profile_question_bad_birthday);
                            return;
                        }

                        // Locale.US keeps the digits ASCII, so 5 March 1990 becomes "1990-03-05".
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        String dateString = format.format(date);
                        // A date question holds a single response: the first one is overwritten,
                        // or one is added when there are none.
                        if (submission.getResponses().size() > 0) {
                            submission.getResponses().get(0).setValue(dateString);
                        } else {
                            BBXProfileResponse response = new BBXProfileResponse();
                            response.setValue(dateString);
                            submission.addResponse(response);
                        }

                        VerticalProfileCache.saveProfileQuestion(verticalCode, question, submission, null);
                    } else if (question.allowsMultipleResponses()) {
                        VerticalProfileCache.saveProfileQuestion(verticalCode, question, submission, null);
                    }

                    // advanceQuestion still checks isQuestionSatisfied and may stop with an error.
                    advanceQuestion();
                } else {
                    getHostActivity().onBackPressed();
                }
            }

		});

		// Density is applied before truncating. At 1.5 this gives 72 px, and at 2.75 it gives 132.
		bottomPaddingPx = (int) (bottomPaddingDp * getResources().getDisplayMetrics().density);

		backButton = (Button) view.findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToPreviousQuestion(ProfileQuestionsFragment.this);
			}

		});
		// Hidden on the first question; advanceQuestion shows it when leaving index 0.
		backButton.setAlpha(0.0f);

		Button closeButton = (Button) view.findViewById(R.id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                hideKeyboard();
                getHostActivity().onBackPressed();
            }
		});

		// A white overlay with a centred spinner covers the area from below header_image to the
		// bottom while the profile loads. QuestionRevealRunnable removes it on success, and the
		// failure path removes it directly.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.BELOW, R.id.header_image);

		RelativeLayout loadingOverlay = new RelativeLayout(rootLayout.getContext());
		loadingOverlay.setLayoutParams(params);
		loadingOverlay.setBackgroundColor(0xffffffff);

		RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		ProgressBar spinner = new ProgressBar(rootLayout.getContext());
		spinner.setLayoutParams(spinnerParams);

		loadingOverlay.addView(spinner);
		rootLayout.addView(loadingOverlay);
		loadingLayout = loadingOverlay;
		// Keeps the header above the overlay, which was added after it.
		headerLayout.bringToFront();

		// The next button stays invisible until QuestionRevealRunnable runs.
		nextButton.setAlpha(0.0f);
		VerticalProfileCache.loadProfile(verticalCode, new ApiCallback() {

			@Override
			public void failure(final ApiError error) {
				// The screen may already be gone when the callback arrives; then nothing is
				// touched.
				if (getHostActivity() == null)
					return;

				rootLayout.removeView(loadingLayout);
				loadingLayout = null;
				backButton.setAlpha(1.0f);

				ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.general_error_title, R.string.load_error_body, null);
			}

			@Override
			public void success(Object object, Response response) {
				BBXVerticalProfile profile = (BBXVerticalProfile) object;

				if (getHostActivity() == null)
					return;

				// An empty group has nothing to ask, so the screen is left at once.
				questions = profile.getQuestions(group);
				if (questions.size() == 0) {
					getHostActivity().onBackPressed();
					return;
				}

				// The first question is shown without a visibility check.
				BBXProfileQuestion question = questions.get(0);
				visibleQuestions.add(question);
				startSubmission(question);

				Handler delay = new Handler();
                // The 100 ms wait lets the first row be laid out before the button is sized
                // against the list and the overlay is removed.
                delay.postDelayed(new QuestionRevealRunnable(ProfileQuestionsFragment.this), 100);

				questionText.setText(stripNbsp(question.getText()));
				adapter.notifyDataSetChanged();
			}

		});

		// Animate to full screen
		AnimationHelper.translate(view, 0f, 0f, (float) getNavigationActivity().baseView.getHeight(), 0f, 300, null);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list view exists by now, so the listener is attached here and not in onCreate.
		getListView().setOnScrollListener(this);
	}

	/**
	 * Checks that the current question is satisfied, moves currentIndex to the next visible
	 * question, appends it as a row and scrolls it to the top. When no visible question is left it
	 * finishes instead.
	 */
	public final void advanceQuestion() {
		if (questions == null || questions.size() == 0) {
			if (getHostActivity() != null)
				getHostActivity().onBackPressed();
			return;
		}

		// -1 means the questionnaire already finished, so there is no current question to check.
		if (currentIndex < 0) {
			hideKeyboard();
			getHostActivity().onBackPressed();
			showAlertWithTitle(R.string.general_error_title, "Something went wrong while answering questions, please come back and try again later.");
			return;
		}

		final BBXProfileQuestion previousQuestion = questions.get(currentIndex);
		if (VerticalProfileCache.isQuestionSatisfied(previousQuestion) == false) {
			showError(R.string.hold_on_capitalized, R.string.profile_question_unanswered);
			return;
		}

		// Leaving the first question is the only step that reveals the back button.
		if (currentIndex == 0) {
			backButton.setAlpha(1.0f);
			AnimationHelper.fadeAnimate(backButton, 300, 0.0f, 1.0f, null);
		}

        boolean finishingQuestion = false;
		// Hidden questions are skipped. From index 2 with 3 hidden and 4 visible, index becomes 4;
		// with 3 and 4 hidden in a list of 5, it reaches 5 and turns into -1.
		int index = currentIndex + 1;
		while(index < questions.size()){
            if(VerticalProfileCache.isQuestionVisible(verticalCode, questions.get(index))){
                break;
            }

            index++;
        }

		if (index >= questions.size()) {
            index = -1;
            finishingQuestion = true;
        }

		currentIndex = index;

		if (finishingQuestion) {

			// With no group the whole profile is done, so the completion screen opens and this
			// modal, shown under "modal.profile.questions", is dismissed 300 ms later. With a
			// group the screen simply goes back.
			if(group == null) {
				ProfileCompleteFragment fragment = new ProfileCompleteFragment();
				fragment.verticalCode = verticalCode;
				getNavigationActivity().showFragment(fragment, "modal.profile.complete");

				Handler delay = new Handler();
				delay.postDelayed(new Runnable() {
					@Override
					public void run() {
						getNavigationActivity().dismissModal("modal.profile.questions");
					}
				}, 300);

			} else {
				getHostActivity().onBackPressed();
			}
			return;
		}

		// Tells removeLastItem, after the scroll, to drop the oldest row rather than the newest.
		isAppending = true;
		BBXProfileQuestion question = questions.get(index);
		visibleQuestions.add(question);
		questionText.setText(stripNbsp(question.getText()));

		// Resets the size the auto-resizing view may have shrunk for the previous text.
		questionText.setTextSize(25f);

		startSubmission(question);
		((QuestionAdapter) getListAdapter()).notifyDataSetChanged();
		updateNextButton(true);
		// The list stays disabled until the scroll settles; onScrollStateChanged then sees an
		// idle, disabled list and calls removeLastItem, which enables it again.
		getListView().setEnabled(false);
		getListView().smoothScrollToPositionFromTop(visibleQuestions.size() - 1, 0, 300);
	}

	/**
	 * Removes "&nbsp;" without putting a space in its place, e.g. "Skin&nbsp;type" becomes
	 * "Skintype". Null or empty text gives "".
	 */
	public final String stripNbsp(String text){
		if(text == null || text.isEmpty())
			return "";

		text = text.replaceAll("&nbsp;", "");
		return text;
	}

	/**
	 * Does nothing on the first question or after finishing (-1). The previous question becomes
	 * current, and the list scrolls to its top before the rows are trimmed.
	 */
	public static void goToPreviousQuestion(final ProfileQuestionsFragment fragment) {
		if (fragment.currentIndex <= 0)
			return;

		fragment.hideKeyboard();
		fragment.getListView().setEnabled(false);
		// Makes removeLastItem drop the newest row and put the question before the new current one
		// at the top.
		fragment.isAppending = false;

		int index = fragment.currentIndex;
		index = fragment.findPreviousIndex(index);

		fragment.currentIndex = index;

		fragment.questionText.setText(fragment.stripNbsp(fragment.questions.get(index).getText()));

		BBXProfileQuestion question = fragment.questions.get(fragment.currentIndex);
		fragment.startSubmission(question);

		if (fragment.currentIndex == 0)
			AnimationHelper.fadeAnimate(fragment.backButton, 300, 1.0f, 0.0f, null);
		// With false, updateNextButton reads the second-to-last row, which is the question being
		// returned to.
		fragment.updateNextButton(false);

		View top = fragment.getListView().getChildAt(0);
		// When the list is already at its top, no scroll and so no idle callback will follow, so
		// the rows are trimmed at once.
		if(top.getTop() != 0 || fragment.getListView().getFirstVisiblePosition() != 0)
			fragment.getListView().smoothScrollToPositionFromTop(0, 0, 300);
		else
			fragment.removeLastItem();
	}

	/**
	 * Forward: rows [Q1,Q2] become [Q1,Q2,Q3] in advanceQuestion, and here the oldest is dropped,
	 * giving [Q2,Q3]. Back from Q3 to Q2: [Q2,Q3] loses Q3, then Q1 is put in front, giving
	 * [Q1,Q2]. Back to index 0 leaves [Q1] alone.
	 */
	public final void removeLastItem(){
		if(visibleQuestions.size() > 2 || isAppending == false) {
			visibleQuestions.remove(isAppending ? 0 : visibleQuestions.size() - 1);
			if((isAppending == false) && currentIndex > 0)
				visibleQuestions.add(0, questions.get(findPreviousIndex(currentIndex)));


			((QuestionAdapter) getListAdapter()).notifyDataSetChanged();
		}

		// Always runs, even when nothing was removed, so the list never stays disabled after a
		// scroll.
		getListView().setEnabled(true);
		// Jumps without animation so the current question fills the view.
		getListView().setSelection(visibleQuestions.size() - 1);
	}

	/**
	 * Sets the next button's dimming, enabled look and visibility for the current question.
	 * makeVisible picks the last row (forward) or the second-to-last (back) as the question whose
	 * state decides visibility; a single row uses index 0.
	 */
	public final void updateNextButton(boolean makeVisible){
		
		int index = visibleQuestions.size() - (makeVisible ? 1 : 2);
		if(visibleQuestions.size() == 1)
			index = 0;

		if(visibleQuestions.size() == 0)
			return;
		
		BBXProfileQuestion nextQuestion = visibleQuestions.get(index);
		BBXProfileQuestion previousQuestion = questions.get(currentIndex);
		// The button is dimmed when answer rows would be shorter than 60 dp. At density 2, with a
		// 1000 px list and 96 px padding, 904 / 8 answers = 113 < 120, so it is dimmed; with 7
		// answers, 129 is not.
		int listViewHeight = getListView().getHeight() - bottomPaddingPx;

        int px = (int) (getResources().getDisplayMetrics().density * 60);

		boolean alpha = previousQuestion.getAnswers().size() != 0 && ((listViewHeight / previousQuestion.getAnswers().size()) < px);
		boolean enabled = VerticalProfileCache.isQuestionSatisfied(previousQuestion);

		// When the cache does not count the question as satisfied, it is still treated as enabled
		// if any response in the submission matches one of its answer ids.
		if(enabled == false){
			BBXProfileSubmission submission = this.submission;
			boolean hasAnswer = false;
			if(submission.getResponses() != null && submission.getResponses().size() != 0){
				for(BBXProfileResponse response:submission.getResponses()) {
					for (BBXProfileAnswer answer : previousQuestion.getAnswers()) {
						if (response.getAnswerId().equals(answer.getIdentifier())) {
							hasAnswer = true;
							break;
						}
					}
				}
			}

			enabled = hasAnswer;
		}

		Runnable updateAlpha = new ButtonDimRunnable(ProfileQuestionsFragment.this, alpha);
		// Fades from the current alpha; ButtonDimRunnable then sets the target value exactly.
		AnimationHelper.fadeAnimate(nextButton, 250, nextButton.getAlpha(), alpha ? .75f : 1.0f, updateAlpha);

		if(enabled != answered){
			answered = enabled;

 			// The background must be a TransitionDrawable. answered starts as true, so the first
 			// disabled call runs startTransition and an enabled call reverses it.
 			TransitionDrawable drawable = (TransitionDrawable) nextButton.getBackground();
			if(enabled)
				drawable.reverseTransition(250);
			else
				drawable.startTransition(250);
		}

		// Slides in from bottomPaddingPx below when the question becomes satisfied, and slides
		// out, turning GONE at the end, when it stops being satisfied.
		if(nextButton.getVisibility() == View.GONE && VerticalProfileCache.isQuestionSatisfied(nextQuestion)){
			nextButton.setVisibility(View.VISIBLE);
			AnimationHelper.translate(nextButton, 0f, 0f, (float) bottomPaddingPx, 0f, 300, null);
		} else if(nextButton.getVisibility() == View.VISIBLE && VerticalProfileCache.isQuestionSatisfied(nextQuestion) == false){
			AnimationHelper.translate(nextButton, 0f, 0f, 0f, (float) bottomPaddingPx, 300, new Runnable() {
				@Override
				public void run() {
					nextButton.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("profile.questions.verticalCode", verticalCode);
		outState.putString("profile.questions.group", group);
	}

	
	// Snaps the list back to the last question
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A disabled list means a scroll the code started is still running, and one row has
		// nothing to snap to.
		if(absListView.isEnabled() == false || visibleQuestions.size() <= 1)
			return;
		
		View child = getListView().getChildAt(0);
		// One row on screen, pushed above the top: the user is scrolling within the current
		// question, so the snap state is cleared.
		if(getListView().getChildCount() == 1 && child.getTop() < 0){
			scrollSnapPending = false;
			userScrolling = false;
			return;
		}
		
		if(userScrolling)
			return;

		if(getListView().getChildCount() <= 1 && child.getTop() > 0)
			return;
		
		// Any other scroll jumps back to the newest row.
		getListView().setSelection(visibleQuestions.size() - 1);
		scrollSnapPending = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The first idle state after a snap marks the user as scrolling, so later drags are not
        // snapped.
        if(scrollState == SCROLL_STATE_IDLE && scrollSnapPending)
            userScrolling = true;

        // An idle, disabled list means a scroll started by advanceQuestion or goToPreviousQuestion
        // has finished.
        if(scrollState == SCROLL_STATE_IDLE && absListView.isEnabled() == false) {
            removeLastItem();
            scrollSnapPending = true;
            userScrolling = true;
        } else if(scrollState == SCROLL_STATE_IDLE && visibleQuestions.size() == 2 && getListView().getChildCount() > 1) {
			// The second row's top is converted to density units.
			// Example: 480 px at density 3 is 160, which is past 150, so the screen goes back;
			// anything from 1 to 150 scrolls back to the newest row.
			float density = getResources().getDisplayMetrics().density;
			final int offset = (int) (getListView().getChildAt(1).getTop() / density);

			// Both reactions are posted 50 ms later, outside the scroll callback.
			if(offset > 150) {
				Handler delay = new Handler();
				delay.postDelayed(new Runnable() {
					@Override
					public void run() {
						goToPreviousQuestion(ProfileQuestionsFragment.this);
					}
				}, 50);

			} else if(offset > 0) {
				Handler delay = new Handler();
				delay.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							getListView().smoothScrollToPositionFromTop(visibleQuestions.size() - 1, 0, 150);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 50);
			}

        }
    }
	
	/**
	 * Returns the nearest visible question before index, or -1 when there is none. From 3, with
	 * question 2 hidden and 1 visible, the result is 1.
	 */
	public final int findPreviousIndex(int index) {
		index -= 1;
		while(index >= 0){
			BBXProfileQuestion question = questions.get(index);
			if(VerticalProfileCache.isQuestionVisible(verticalCode, question))
				return index;

			index--;
		}

		return -1;
	}

	@Override
	public String getScreenName() {
		return ChallengeLauncher.normalizeGender(verticalCode);
	}

	/**
	 * Single choice: a new answer replaces all responses and is saved in the background, while the
	 * screen advances without waiting; picking the answer already chosen just advances. Multiple
	 * choice toggles the answer id, and the next button saves it.
	 */
	public void selectAnswer(BBXProfileAnswer answer, final BBXProfileQuestion question) {
		if (question.allowsMultipleResponses() == false) {
			if (submission.hasResponse(answer.getIdentifier()) == false) {

                BBXProfileResponse response = new BBXProfileResponse();
                response.setAnswerId(answer.getIdentifier());
                submission.setResponses(new ArrayList<BBXProfileResponse>());
                submission.getResponses().add(response);
				VerticalProfileCache.saveProfileQuestion(verticalCode, question, submission, new ApiCallback() {

					@Override
					public void success(Object object, Response response) {
						BBXProfileQuestion question = (BBXProfileQuestion) object;
					}

					@Override
					public void failure(ApiError error) {
						ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.unable_save_profile_answer_titile, R.string.unable_save_profile_answer, null);
					}
				});

			}
			advanceQuestion();
		} else {
			if (submission.hasResponse(answer.getIdentifier())) {
				submission.removeResponse(answer.getIdentifier());
			} else {
				BBXProfileResponse response = new BBXProfileResponse();
				response.setAnswerId(answer.getIdentifier());
				submission.addResponse(response);
			}
		}
	}

	/**
	 * Called every time the current question changes, so the submission starts from that
	 * question's stored responses.
	 */
	public void startSubmission(BBXProfileQuestion question) {
		submission = new BBXProfileSubmission();
		submission.setResponses(question.getResponses());
	}

	public void hideKeyboard() {
		if (getHostActivity() == null)
			return;

		InputMethodManager inputManager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the list's window token, since the list is on screen whenever this is called.
		inputManager.hideSoftInputFromWindow(getListView().getWindowToken(), 0);
	}

	@Override
	public void animateOut(Runnable onFinished) {
		// Mirrors the entry slide; with no navigation activity, nothing animates and onFinished is
		// not run.
		if(getNavigationActivity() != null)
			AnimationHelper.translate(rootLayout, 0f, 0f, 0f, (float) getNavigationActivity().baseView.getHeight(), 300, onFinished);
	}

	public class QuestionAdapter extends ArrayAdapter<BBXProfileQuestion> {

		public QuestionAdapter(ArrayList<BBXProfileQuestion> questions) {
			super(getHostActivity(), 0, questions);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getHostActivity().getLayoutInflater().inflate(R.layout.list_item_profile_question, null);

			// A satisfied question leaves bottomPaddingPx free for the next button, both as lost
			// height and as a divider.
			int availableHeight = getListView().getHeight() - (VerticalProfileCache.isQuestionSatisfied(getItem(position)) ? bottomPaddingPx : 0);
			int dividerHeight = VerticalProfileCache.isQuestionSatisfied(getItem(position)) ? bottomPaddingPx : 0;
			ProfileAnswerListView answerList = (ProfileAnswerListView)convertView;

			// Reset the recycled view before showing the new question
			answerList.built = false;
			answerList.question = null;
			answerList.availableHeight = -1;
			answerList.datePicker = null;
			answerList.removeAllViews();
			answerList.setQuestion(getItem(position));
			answerList.availableHeight = availableHeight;
			answerList.dividerHeight = dividerHeight;
			answerList.buildAnswers();
			answerList.setHostingFragment(ProfileQuestionsFragment.this);

			// Most recently added question
			if (position == visibleQuestions.size() - 1  && answerList.datePicker != null)
			{
				// Only the newest row gets the delayed ProfileAnswerRefreshTask, and only when it
				// built a date picker.
				Handler delay = new Handler();
				delay.postDelayed(new ProfileAnswerRefreshTask(answerList), 100);
			}

			return convertView;
		}

	}

}
