/*
 * Runs a step-by-step product feedback questionnaire in a list screen. The form is fetched for the
 * product and compiled into `questions`. The adapter shows only `shownQuestions`: the current
 * question, its predecessor, and during an animated move, the one being entered. Answers collect
 * in `reviewSet`. `goToNext` skips questions whose dependency is unsatisfied, and `goBack` clears
 * the current answers and walks back. When the disabled list's programmatic scroll goes idle,
 * `trimShownQuestions` reshapes the shown list. On the last question, the public review title and
 * opinion are added and the set is posted to `FeedbackSubmitCallback`, and `showThankYou` builds
 * the confirmation overlay with per-region text.
 */
package app.shop;

import network.ApiError;

import network.ApiCallback;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.apis.FormsApi;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackAnswer;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackForm;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackQuestion;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackReviewSet;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackReviewSetConfirmation;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackValidation;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackValidationCondition;
import com.calvitec.calvitec.models.samplestatus.BBXSampleStatus;
import com.calvitec.calvitec.models.samplestatus.BBXSampleStatusBox;
import com.calvitec.calvitec.models.samplestatus.BBXSampleStatusProfile;
import com.calvitec.calvitec.models.wrappers.BBXProductFeedbackFormCollection;
import com.calvitec.calvitec.views.FeedbackQuestionListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.regex.Pattern;

import animation.AnimationHelper;
import animation.ThemeColors;
import app.api.BooleanRuleEvaluator;
import app.api.FeedbackStatusHolder;
import app.api.IntegerMath;
import app.api.UserPointsCallback;
import app.helpers.ChallengeLauncher;
import app.listeners.FeedbackDismissListener;
import app.ui.ActionActivity;

/**
 * The fragment serves as its own list scroll listener, so the end of each animated scroll and each
 * user drag drive trimming and swipe-back. It uses the list and adapter plumbing it inherits
 * through `getListView` and `setListAdapter`.
 */
public class FeedbackFragment extends ActionActivity implements AbsListView.OnScrollListener {
    /**
     * Zero is used three ways here: as the first question index, as the first list child index,
     * and as a zero pixel top offset.
     */
    public static final int INITIAL_POSITION = 0;

    /**
     * `formsApi` is built in `onCreate`. `feedbackForm` and `reviewSet` are set only by a
     * successful question load, and every answer, back and submit path reads them.
     */
    public FormsApi formsApi;
    public BBXProductFeedbackForm feedbackForm;
    public BBXProductFeedbackReviewSet reviewSet;

    /**
     * `questions` is the full compiled form in order. `shownQuestions` is the same list instance
     * the adapter wraps, so adding or removing items and then calling `notifyDataSetChanged`
     * changes what the list displays.
     */
    public ArrayList<BBXProductFeedbackQuestion> questions;
    public ArrayList<BBXProductFeedbackQuestion> shownQuestions;
    public FeedbackQuestionAdapter questionAdapter;

    public RelativeLayout contentLayout;
    public RelativeLayout headerImageLayout;
    public RelativeLayout headerLayout;
    public Button nextButton;
    public Button backButton;
    public Button closeButton;

    /**
     * The listener is notified at most once, because each caller nulls it after calling `update`.
     */
    public FeedbackDismissListener closeListener;

    public String productImage;
    public Integer productId;
    public String productName;
    public Integer verticalId;
    /**
     * Public review text. Both values start empty in the constructor, and `isPublicReviewValid`
     * treats two empty values as an allowed skip.
     */
    public String titleText;
    public String opinionText;
    public RelativeLayout loadingLayout;

    /**
     * Index into `questions`, not into `shownQuestions`.
     */
    public int currentIndex = 0;
    /**
     * Direction of the last move. `trimShownQuestions` reads it to decide which end of
     * `shownQuestions` to drop.
     */
    public boolean forward = true;
    /**
     * Tracks which state the next button's `TransitionDrawable` shows. It starts true to match the
     * untransitioned background, and it changes only when `updateNextButtonState` runs a
     * transition.
     */
    public boolean nextEnabled = true;
    /**
     * The two flags are shared by `onScroll` and `onScrollStateChanged` to tell a drag that is
     * still settling from one that has landed on the current question.
     */
    public boolean scrollSettled = false;
    public boolean scrolledPastTop;
    public TextView pointsAwardedView;

    public FeedbackFragment() {
        titleText = "";
        opinionText = "";
    }

    /**
     * Product details are copied straight into fields rather than an arguments bundle.
     * `onSaveInstanceState` writes them out, and `onCreate` reads them back after recreation.
     */
    public static FeedbackFragment newInstance(String productImage, Integer productId, String productName,
                                               Integer verticalId, FeedbackDismissListener closeListener) {
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.closeListener = closeListener;
        fragment.productImage = productImage;
        fragment.productId = productId;
        fragment.productName = productName;
        fragment.verticalId = verticalId;
        return fragment;
    }

    @Override
    public void animateOut(Runnable completion) {
        AnimationHelper.translate(contentLayout, 0f, 0f, 0f,
                (float) getNavigationActivity().mainContainer.getHeight(), 300, completion);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys must match those written in `onSaveInstanceState`.
        if (savedInstanceState != null) {
            productImage = savedInstanceState.getString("feedback.productImage");
            productId = savedInstanceState.getInt("feedback.productId");
            productName = savedInstanceState.getString("feedback.productName");
            verticalId = savedInstanceState.getInt("feedback.verticalId");
        }

        // Without a product there is nothing to load, so setup is skipped and `onCreateView` backs
        // out of the screen.
        if (productId == null) {
            return;
        }

        questions = new ArrayList<>();
        shownQuestions = new ArrayList<>();

        formsApi = ApiFactory.createRetrofit().create(FormsApi.class);

        // Refresh the user when the cached session data is stale
        UserSession sessionManager = UserSession.getInstance(null);
        // Refresh when `cachedTime` is missing or older than 20 minutes, but only if `cachedDate`
        // is also missing or older than 15 minutes. Deltas are whole minutes (milliseconds /
        // 60000). For example, `cachedTime` 25 minutes old and `cachedDate` 10 minutes old gives
        // true and then false, so there is no refresh.
        boolean shouldRefresh = sessionManager.cachedTime == null;
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (sessionManager.cachedTime != null) {
            long delta = (now.getTime().getTime() - sessionManager.cachedTime.getTime()) / 60000;
            shouldRefresh = delta > 20;
        }
        if (sessionManager.cachedDate != null) {
            long delta = (now.getTime().getTime() - sessionManager.cachedDate.getTime()) / 60000;
            shouldRefresh = shouldRefresh && delta > 15;
        }
        if(shouldRefresh){
            sessionManager.clearCache();

            sessionManager.refreshUser(new UserPointsCallback(sessionManager, now));
        }

        // The adapter is bound to the still-empty `shownQuestions`, so the list shows nothing
        // until the load succeeds.
        questionAdapter = new FeedbackQuestionAdapter(shownQuestions);
        setListAdapter(questionAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        // The root layout doubles as the host for the loading overlay and the thank-you overlay.
        contentLayout = (RelativeLayout) view;

        // Matches the early return in `onCreate`, where nothing was initialised.
        if (productId == null) {
            getHostActivity().onBackPressed();
            return view;
        }

        headerImageLayout = (RelativeLayout) view.findViewById(R.id.header_image);
        headerImageLayout.setBackgroundColor(ThemeColors.getAccentColor());

        headerLayout = (RelativeLayout) view.findViewById(R.id.header_layout);

        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.product_image);
        ImageUtils.loadImageUrl(productImage, imageView, -1);

        pointsAwardedView = (TextView) view.findViewById(R.id.points_awarded);

        nextButton = (Button) view.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNext();
            }
        });

        backButton = (Button) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(FeedbackFragment.this);
            }
        });
        // Hidden at the start because the first question has no predecessor. `goToNext` fades it
        // in when leaving index 0.
        backButton.setAlpha(0f);

        closeButton = (Button) view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notify the dismiss listener before leaving, and only once.
                if (closeListener != null) {
                    closeListener.update();
                    closeListener = null;
                }
                getHostActivity().onBackPressed();
            }
        });

        // This must come after `headerLayout` and `nextButton` are looked up, because the overlay
        // code brings the header forward and zeroes the button alpha.
        showLoadingOverlay();

        formsApi.getProductFeedbackQuestions(productId)
                .enqueue(new ApiCallback() {
                    @Override
                    public void failure(ApiError error) {
                        removeLoadingView(FeedbackFragment.this);
                        ChallengeLauncher.showErrorModalResources(getMainActivity(),
                                R.string.general_error_title, R.string.load_error_body, null);
                    }

                    @Override
                    public void success(Object result, retrofit2.Response response2) {
                        BBXProductFeedbackFormCollection response = (BBXProductFeedbackFormCollection) result;
                        feedbackForm = response.getForm();
                        questions = feedbackForm.getCompiledQuestions(contentLayout.getContext());
                        // With no questions, `goToNext` takes its empty branch: it notifies the
                        // close listener and leaves the screen.
                        if (questions == null || questions.isEmpty()) {
                            removeLoadingView(FeedbackFragment.this);
                            goToNext();
                            return;
                        }
                        // Only the first question is shown at the start. Later ones are appended
                        // one at a time by `goToNext`.
                        shownQuestions.add(questions.get(0));

                        // The review set is created only here, after the form's uuid is known, so
                        // answer handling works only once loading has succeeded.
                        reviewSet = new BBXProductFeedbackReviewSet(verticalId, productId, feedbackForm.getUuid());

                        if (nextButton != null) {
                            // Undoes the zero alpha set by `showLoadingOverlay`. Questions that do
                            // not need the button advance as soon as an answer is tapped, through
                            // `onAnswerSelected`.
                            nextButton.setAlpha(1f);
                            if (shownQuestions.get(0).requiresNextButton()) {
                                nextButton.setVisibility(View.VISIBLE);
                                updateNextButtonState();
                            } else {
                                nextButton.setVisibility(View.GONE);
                            }
                        }

                        questionAdapter.notifyDataSetChanged();

                        removeLoadingView(FeedbackFragment.this);
                    }
                });

        // Slides the new view up from one container height below into place over 300 ms, mirroring
        // `animateOut`.
        AnimationHelper.translate(view, 0f, 0f, (float) getNavigationActivity().mainContainer.getHeight(), 0f, 300, null);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached on resume, once the list view exists, so the fragment receives scroll
        // callbacks.
        getListView().setOnScrollListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("feedback.productImage", productImage);
        outState.putInt("feedback.productId", productId);
        outState.putString("feedback.productName", productName);
        outState.putInt("feedback.verticalId", verticalId);
    }

    /**
     * Steps back one question. The list is disabled so that `onScrollStateChanged` knows the
     * coming idle state ends a programmatic move and calls `trimShownQuestions`. The current
     * question's answers are removed, so moving forward again needs a fresh answer. `currentIndex`
     * moves to the nearest earlier question whose dependency holds.
     */
    public static void goBack(final FeedbackFragment feedbackFragment) {
        if (feedbackFragment.currentIndex == INITIAL_POSITION) {
            return;
        }

        if (feedbackFragment.getHostActivity() != null) {
            InputMethodManager imm = (InputMethodManager) feedbackFragment.getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(feedbackFragment.getListView().getWindowToken(), 0);
        }
        feedbackFragment.getListView().setEnabled(false);

        feedbackFragment.forward = false;
        // `currentIndex` still points at the question being left at this point, so its answers are
        // the ones cleared.
        feedbackFragment.reviewSet.removeAnswers(feedbackFragment.questions.get(feedbackFragment.currentIndex).getUUId());
        feedbackFragment.currentIndex = feedbackFragment.findPreviousQuestion(feedbackFragment.currentIndex);
        if (feedbackFragment.currentIndex == INITIAL_POSITION) {
            AnimationHelper.fadeAnimate(feedbackFragment.backButton, 300, 1f, 0f, null);
        }
        // `false` makes `updateNextButtonVisibility` treat the last shown item as the question
        // being left and the one before it as the destination.
        feedbackFragment.updateNextButtonVisibility(false);

        // Do a full scroll to top if feedback question is not the topmost item in the list
        boolean resetListPosition = feedbackFragment.getListView().getChildAt(INITIAL_POSITION).getTop() != INITIAL_POSITION
                || feedbackFragment.getListView().getFirstVisiblePosition() != INITIAL_POSITION;
        // When the list already sits at its top, no scroll will happen and no idle callback will
        // arrive to trim, so trimming runs directly.
        if (resetListPosition) {
            feedbackFragment.getListView().smoothScrollToPositionFromTop(0, 0, 300);
        } else {
            feedbackFragment.trimShownQuestions();
        }
    }

    /**
     * Advances, or submits on the last question. With no questions it notifies the close listener
     * and leaves the screen.
     */
    public final void goToNext() {
        if (questions == null || questions.size() == 0) {
            if (getHostActivity() != null) {
                if (closeListener != null) {
                    closeListener.update();
                    closeListener = null;
                }
                getHostActivity().onBackPressed();
            }
            return;
        }

        // Submit path. The back button hides so the user cannot step back while the post is in
        // flight.
        if (currentIndex == questions.size() - 1) {
            showLoadingOverlay();
            backButton.setAlpha(0f);

            // `isPublicReviewValid` is also true when both texts are empty. The length checks make
            // sure text is only sent when both fields are filled.
            boolean isPublicReviewValid = isPublicReviewValid() &&
                    opinionText.length() > 0 && titleText.length() > 0;
            // Record whatever the user has input on this question
            if (isPublicReviewValid) {
                reviewSet.addAnswer(feedbackForm.getPublicTitleQuestionUUId(),
                        feedbackForm.getPublicTitleAnswerUUId(), titleText, true);
                reviewSet.addAnswer(feedbackForm.getPublicOpinionQuestionUUId(),
                        feedbackForm.getPublicOpinionAnswerUUId(), opinionText, true);
            } else if (feedbackForm.getPublicTitleQuestionUUId() != null &&
                    feedbackForm.getPublicOpinionQuestionUUId() != null) {
                reviewSet.addAnswer(feedbackForm.getPublicTitleQuestionUUId(),
                        feedbackForm.getPublicTitleAnswerUUId(), null, true);
                reviewSet.addAnswer(feedbackForm.getPublicOpinionQuestionUUId(),
                        feedbackForm.getPublicOpinionAnswerUUId(), null, true);
            }

            formsApi.addProductFeedback(reviewSet, productId)
                    .enqueue(new FeedbackSubmitCallback(this));
        } else {
            // Has the user answered this question?
            if (!reviewSet.hasResponse(questions.get(currentIndex).getUUId())) {
                showError(R.string.feedback_need_answer_title, R.string.feedback_need_answer_text);
                return;
            }

            if (currentIndex == INITIAL_POSITION) {
                backButton.setAlpha(1f);
                AnimationHelper.fadeAnimate(backButton, 300, 0f, 1f,
                        null);
            }

            // Skips forward past questions whose dependency is not met by the answers so far. For
            // example, from index 2 with question 3 failing its dependency and question 4 having
            // none, `nextQuestion` becomes 4.
            int nextQuestion = currentIndex + 1;
            while (nextQuestion < questions.size() &&
                    questions.get(nextQuestion).getDependency() != null &&
                    !BooleanRuleEvaluator.isDependencySatisfied(reviewSet,
                            questions.get(nextQuestion).getDependency())) {
                nextQuestion++;
            }
            // If every remaining question is skipped, `currentIndex` jumps to the last index. The
            // recursive call then takes the submit branch.
            if (nextQuestion >= questions.size()) {
                currentIndex = questions.size() - 1;
                goToNext();
                return;
            }
            currentIndex = nextQuestion;
            forward = true;

            // Add the new question into view
            shownQuestions.add(questions.get(nextQuestion));
            ((FeedbackQuestionAdapter) getListAdapter()).notifyDataSetChanged();
            // `true` marks the second-last item as the question being left and the last item as
            // the destination.
            updateNextButtonVisibility(true);

            // Disable scrolling in the list view
            getListView().setEnabled(false);

            // Brings the new question to the top over 300 ms. The disabled list makes the idle
            // callback trim and re-enable it.
            getListView().smoothScrollToPositionFromTop(shownQuestions.size() - 1, 0, 300);
        }
    }

    /**
     * Checks the public review. Both fields empty is valid, and exactly one filled is invalid.
     * With both filled, only `opinionText` is checked, against the validations of the first answer
     * of the last question in `questions`.
     */
    public final boolean isPublicReviewValid() {
        if (opinionText.length() == 0 && titleText.length() == 0) {
            return true;
        }

        BBXProductFeedbackQuestion publicQuestion = questions.get(questions.size() - 1);
        BBXProductFeedbackAnswer answer = publicQuestion.getAnswers().get(0);
        if (opinionText.length() > 0 && titleText.length() > 0) {
            String body = opinionText;
            boolean passAll = true;
            for (BBXProductFeedbackValidation validation : answer.getValidations()) {
                // Validations without a rule are skipped here and left to the server.
                boolean needClientValidation = validation.getRule() != null;
                if (needClientValidation) {
                    HashMap<String, String> ruleMap = new HashMap<>();
                    for (BBXProductFeedbackValidationCondition condition : validation.getConditions()) {
                        boolean pass;
                        if (condition.getOperator().equals("==")) {
                            pass = body.equals(condition.getValue());
                        } else if (condition.getOperator().equals("!=")) {
                            pass = !body.equals(condition.getValue());
                        } else if (condition.getOperator().equals("<>")) {
                            pass = !body.equals(condition.getValue());
                        } else if (condition.getOperator().equals("<") ||
                                condition.getOperator().equals(">")) {
                            // Comparison operators are not checked on the client
                            pass = true;
                        } else {
                            pass = Pattern.compile(condition.getValue()).matcher(body).find();
                        }

                        ruleMap.put(condition.getRuleKey(), pass ? "1" : "0");
                    }

                    boolean passedValidation = BooleanRuleEvaluator.evaluateRule(validation.getRule(), ruleMap);
                    // The first failing rule stops the loop, and the review counts as invalid.
                    if (!passedValidation) {
                        passAll = false;
                        break;
                    }
                }
            }
            if (!passAll) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Walks backward from the index before `currentIndex` and returns the first question with no
     * dependency or a satisfied one. It returns -1 when no earlier question qualifies.
     */
    public final int findPreviousQuestion(int currentIndex) {
        for (int i = currentIndex - 1; i >= 0; i--) {
            BBXProductFeedbackQuestion question = questions.get(i);
            if (question.getDependency() == null ||
                    BooleanRuleEvaluator.isDependencySatisfied(reviewSet, question.getDependency())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called once an animated move has ended. Going forward with more than two shown, the oldest
     * item at the front is dropped, so [q1, q2, q3] becomes [q2, q3]. Going back, the question
     * that was left is dropped from the end, and the predecessor of the new current question is
     * put at the front, so [q2, q3] becomes [q1, q2] after returning to q2.
     */
    public final void trimShownQuestions() {
        if (shownQuestions.size() > 2 || !forward) {
            shownQuestions.remove(forward ? INITIAL_POSITION : shownQuestions.size() - 1);
            if (!forward && currentIndex > INITIAL_POSITION) {
                shownQuestions.add(INITIAL_POSITION, questions.get(findPreviousQuestion(currentIndex)));
            }
            ((FeedbackQuestionAdapter) getListAdapter()).notifyDataSetChanged();
        }
        // Re-enables touch and jumps without animation to the last item, which is always the
        // current question.
        getListView().setEnabled(true);
        getListView().setSelection(shownQuestions.size() - 1);
    }

    /**
     * Slides the next button out or in when exactly one of the two questions involved needs it.
     * When both need it, or neither does, the button stays as it is, apart from a refreshed state
     * when either needs it.
     */
    public final void updateNextButtonVisibility(boolean scrolledForward) {
        if(shownQuestions == null){
            getHostActivity().onBackPressed();
            return;
        }
        // A single shown question has no neighbour to compare against.
        if (shownQuestions.size() < 2) {
            return;
        }
        BBXProductFeedbackQuestion current = shownQuestions.get(shownQuestions.size() - (scrolledForward ? 2 : 1));
        BBXProductFeedbackQuestion nextItem = shownQuestions.get(shownQuestions.size() - (scrolledForward ? 1 : 2));

        if (current.requiresNextButton() || nextItem.requiresNextButton()) {
            updateNextButtonState();
        }
        if (current.requiresNextButton() && !nextItem.requiresNextButton()) {
            AnimationHelper.translate(nextButton, 0f, 0f, 0f, (float) nextButton.getHeight(), 300,
                    new Runnable() {
                        @Override
                        public void run() {
                            nextButton.setVisibility(View.GONE);
                        }
                    });
        } else if (!current.requiresNextButton() && nextItem.requiresNextButton()) {
            nextButton.setVisibility(View.VISIBLE);
            AnimationHelper.translate(nextButton, 0f, 0f, (float) nextButton.getHeight(), 0f, 300, null);
        }
    }

    /**
     * Dims and colours the next button for the question at `currentIndex`. After 188 dp of fixed
     * overhead, the space left per answer decides the alpha. For example, at density 2 with a 1600
     * px list and a 120 px button: (1480 - 376) / 4 answers = 276 px, which is at least 104 px, so
     * alpha is 1. With 12 answers it is 92 px, so alpha is 0.75.
     */
    public final void updateNextButtonState() {
        BBXProductFeedbackQuestion question = questions.get(currentIndex);
        float dpiFactor = getResources().getDisplayMetrics().density;
        int availableHeight = getListView().getHeight() - nextButton.getHeight();
        if(question == null || question.getAnswers() == null){
            getHostActivity().onBackPressed();
            return;
        }
        final int answerCount = question.getAnswers().size();
        final int individualAnswerHeight = (int) ((availableHeight - dpiFactor * 188) / answerCount);
        final boolean tooSmall = individualAnswerHeight < dpiFactor * 52;
        AnimationHelper.fadeAnimate(nextButton, 250, nextButton.getAlpha(), tooSmall ? 0.75f : 1f, new Runnable() {
            @Override
            public void run() {
                nextButton.setAlpha(tooSmall ? 0.75f : 1f);
            }
        });

        boolean hasResponse = true;
        // Optional questions always count as answered. A public review question instead counts as
        // answered only if `isPublicReviewValid` passes.
        if (question.requiresResponse() && !reviewSet.hasResponse(question.getUUId())) {
            hasResponse = false;
        }

        if (question.isPublicReview()) {
            hasResponse = isPublicReviewValid();
        }

        // The transition runs only when the state flips. Repeating `startTransition` or
        // `reverseTransition` would replay the fade.
        if (hasResponse != nextEnabled) {
            nextEnabled = hasResponse;
            TransitionDrawable buttonBg = (TransitionDrawable) nextButton.getBackground();
            if (hasResponse) {
                buttonBg.reverseTransition(250);
            } else {
                buttonBg.startTransition(250);
            }
        }
    }

    public static void removeLoadingView(final FeedbackFragment fragment) {
        // Nulling the field marks that no overlay is showing.
        fragment.contentLayout.removeView(fragment.loadingLayout);
        fragment.loadingLayout = null;
    }

    /**
     * Builds the confirmation overlay on top of the questionnaire. It disables the next button and
     * list, keeps the header above the overlay, and fills the points, balance and samples text
     * from the confirmation, the user session and `FeedbackStatusHolder`, with text chosen by
     * region.
     */
    public static void showThankYou(final FeedbackFragment fragment,
                                    BBXProductFeedbackReviewSetConfirmation confirmation) {
        LayoutInflater inflater = fragment.getHostActivity().getLayoutInflater();

        RelativeLayout overlayLayout = (RelativeLayout) inflater.inflate(R.layout.feedback_thankyou_view, null);
        overlayLayout.setBackgroundColor(ThemeColors.getAccentColor());
        fragment.contentLayout.addView(overlayLayout);

        fragment.nextButton.setVisibility(View.GONE);
        fragment.nextButton.setEnabled(false);
        fragment.getListView().setEnabled(false);

        fragment.headerLayout.bringToFront();
        fragment.backButton.setAlpha(0f);

        float rawScreenHeight = fragment.getResources().getDisplayMetrics().heightPixels;
        float screenDensity = fragment.getResources().getDisplayMetrics().density;
        // This is the height in dp. On screens taller than 450 dp, the text block is pushed down
        // 215 dp.
        float realScreenHeight = rawScreenHeight / screenDensity;
        // For example, 1920 px at density 3 is 640 dp, which is above 450, so the text container
        // gets a top margin of 215 × 3 = 645 px.
        if (realScreenHeight > 450) {
            View textContainerView = overlayLayout.findViewById(R.id.text_container);
            RelativeLayout.LayoutParams newLayoutParams = (RelativeLayout.LayoutParams) textContainerView.getLayoutParams();
            newLayoutParams.setMargins(0, (int) (215 * fragment.getResources().getDisplayMetrics().density), 0, 0);
            textContainerView.setLayoutParams(newLayoutParams);
        }

        // Starts the overlay shifted up by content height minus header height (for example, -1500
        // px for a 300 px header in a 1800 px content), slides it into place over 400 ms, then
        // runs `FeedbackRetryRunnable`.
        AnimationHelper.translate(overlayLayout, 0f, 0f,
                (float) (fragment.headerImageLayout.getHeight() - fragment.contentLayout.getHeight()),
                0f, 400, new FeedbackRetryRunnable(fragment));
        View alphaView = overlayLayout.findViewById(R.id.alpha_view);
        // Keeps the alpha view at zero opacity until `FadeInRunnable` runs on the same handler 200
        // ms later.
        AnimationHelper.fadeAnimate(alphaView, 200, 0f, 0f, null);
        Handler handler = new Handler();
        handler.postDelayed(new FadeInRunnable(fragment, alphaView), 200);
        View doneButton = overlayLayout.findViewById(R.id.done_button);
        doneButton.setOnClickListener(new CloseClickListener(fragment));

        // A fresh value from the session takes precedence. The confirmation's points balance is
        // only the fallback.
        Integer code = UserSession.getInstance(null).getFreshCode();

        if (code == null) {
            code = confirmation.getPointsBalance();
        }

        TextView showBalance = (TextView) overlayLayout.findViewById(R.id.new_balance_value);
        showBalance.setText(String.valueOf(code));

        boolean isSpain = Region.isSpain();

        // In the Spain region the number is blanked and the balance label is replaced with fixed
        // text.
        if (isSpain) {
            showBalance.setText("");
            ((TextView) overlayLayout.findViewById(R.id.new_balance)).setText("5% de descuento extra,\nrellenas todas tus encuestas");
        }

        int samplesReviewed = 0;
        FeedbackStatusHolder holder = FeedbackStatusHolder.getInstance();
        BBXSampleStatusBox boxWithSample = null;
        // The break only leaves the innermost loop, so `boxWithSample` ends as the last box, in
        // profile order, that holds a sample with this product id.
        if (holder.profiles != null && fragment.productId != null) {
            for (BBXSampleStatusProfile profile : holder.profiles) {
                for (BBXSampleStatusBox box : profile.getFeedbackBoxes()) {
                    for (BBXSampleStatus sample : box.getSamples()) {
                        if (sample.getProductIdentifier().equals(fragment.productId)) {
                            boxWithSample = box;
                            break;
                        }
                    }
                }
            }
            if (boxWithSample != null) {
                for (BBXSampleStatus sample : boxWithSample.getSamples()) {
                    // Counts samples already marked reviewed plus the product just submitted,
                    // which may not yet be flagged. For example, a box with the current product,
                    // one reviewed sample, one submissible sample and one other gives 2 reviewed.
                    if (sample.getIsFeedbackGiven()) {
                        samplesReviewed = IntegerMath.add(samplesReviewed, 1);
                    } else if (sample.getProductIdentifier().equals(fragment.productId)) {
                        samplesReviewed = IntegerMath.add(samplesReviewed, 1);
                    }
                }
            }
        }

        TextView samplesReviewNumber = (TextView) overlayLayout.findViewById(R.id.samples_reviewed_number);
        int samplesTotal = 0;
        holder = FeedbackStatusHolder.getInstance();
        boxWithSample = null;
        if (holder.profiles != null && fragment.productId != null) {
            for (BBXSampleStatusProfile profile : holder.profiles) {
                for (BBXSampleStatusBox box : profile.getFeedbackBoxes()) {
                    for (BBXSampleStatus sample : box.getSamples()) {
                        if (sample.getProductIdentifier().equals(fragment.productId)) {
                            boxWithSample = box;
                            break;
                        }
                    }
                }
            }
            if (boxWithSample != null) {
                // The total also counts submissible samples, so the same example box gives a total
                // of 3 and the text reads 2 of 3.
                for (BBXSampleStatus sample : boxWithSample.getSamples()) {
                    if (sample.getProductIdentifier().equals(fragment.productId)
                            || sample.getIsFeedbackGiven()
                            || sample.getIsFeedbackSubmissible()) {
                        samplesTotal = IntegerMath.add(samplesTotal, 1);
                    }
                }
            }
        }
        samplesReviewNumber.setText(String.format(fragment.getResources().getString(R.string.samples_completed), String.valueOf(samplesReviewed), String.valueOf(samplesTotal)));

        if (Region.isUs()) {
            overlayLayout.findViewById(R.id.samples_reviewed).setVisibility(View.GONE);
            overlayLayout.findViewById(R.id.center_view).setVisibility(View.GONE);
        }

        // The points branch runs only for a positive award outside Spain. Region-specific text and
        // visibility follow.
        if (confirmation.getPointsAwarded() != null && confirmation.getPointsAwarded() > 0 && !Region.isSpain()) {
            FeedbackStatusHolder freshStatusHolder = FeedbackStatusHolder.getInstance();
            Integer vIdentifier = fragment.verticalId;
            BBXSampleStatusProfile freshProfile = null;
            if (freshStatusHolder.profiles != null) {
                for (BBXSampleStatusProfile profile : freshStatusHolder.profiles) {
                    if (profile.getVerticalIdentifier() != null && vIdentifier != null && profile.getVerticalIdentifier().equals(vIdentifier)) {
                        freshProfile = profile;
                        break;
                    }
                }
            }
            if (Region.isUs() && freshProfile != null) {
                // Counters are updated locally to reflect this review. For example, count 2 with 1
                // remaining becomes count 3 with 0 remaining, which makes the profile ineligible
                // and shows the generic message.
                freshProfile.setFeedbackRewardCount(freshProfile.getFeedbackRewardCount() + 1);
                freshProfile.setFeedbackRewardRemaining(freshProfile.getFeedbackRewardRemaining() - 1);
                freshProfile.setIsEligibleForAdditionalFeedbackPoints(freshProfile.getFeedbackRewardRemaining() > 0);

                if (freshProfile.getIsEligibleForAdditionalFeedbackPoints() && Region.isUs()) {
                    overlayLayout.findViewById(R.id.new_balance_section).setVisibility(View.VISIBLE);
                    overlayLayout.findViewById(R.id.bottom_adjustment_view).setVisibility(View.GONE);
                    Integer reviewed = freshProfile.getFeedbackRewardCount();
                    // "sample" is pluralised for every count except 1.
                    String message =
                            new StringBuilder("You\u2019ve reviewed ")
                                    .append(reviewed.toString())
                                    .append(" sample")
                                    .append(reviewed != 1 ? "s" : "")
                                    .append("! You are eligible to review ")
                                    .append(freshProfile.getFeedbackRewardRemaining())
                                    .append(" more for Maplecrate Points.")
                                    .toString();
                    samplesReviewNumber.setText(message);
                } else {
                    overlayLayout.findViewById(R.id.new_balance_section).setVisibility(View.GONE);
                    overlayLayout.findViewById(R.id.bottom_adjustment_view).setVisibility(View.VISIBLE);
                    samplesReviewNumber.setText("Review your samples so we can send you more of what you love!");
                }
            }

            if (Region.isUs()) {
                fragment.pointsAwardedView.setAlpha(1f);
                // Single-digit awards get one more leading space than larger ones.
                if (confirmation.getPointsAwarded() >= 10) {
                    fragment.pointsAwardedView.setText(String.format("  +%s", String.valueOf(confirmation.getPointsAwarded())));
                } else {
                    fragment.pointsAwardedView.setText(String.format("   +%s", String.valueOf(confirmation.getPointsAwarded())));
                }

                // Drops the points label in from half the content height above its resting place.
                AnimationHelper.translate(fragment.pointsAwardedView, 0f, 0f,
                        -fragment.contentLayout.getHeight() / 2.0f, 0f, 300,null);
            } else if (Region.isUk()) {
                fragment.pointsAwardedView.setAlpha(0f);
                overlayLayout.findViewById(R.id.new_balance_section).setVisibility(View.GONE);
                overlayLayout.findViewById(R.id.bottom_adjustment_view).setVisibility(View.VISIBLE);
                samplesReviewNumber.setText("Review your samples so we can send you more of what you love!");
            }
        } else {
            // With no award, or in the Spain region, the US and UK hide the points label and
            // balance section. Only the US gets replacement text.
            if (Region.isUs() || Region.isUk()) {
                fragment.pointsAwardedView.setAlpha(0f);
                overlayLayout.findViewById(R.id.new_balance_section).setVisibility(View.GONE);
                overlayLayout.findViewById(R.id.bottom_adjustment_view).setVisibility(View.VISIBLE);

                if (Region.isUs()) {
                    samplesReviewNumber.setText("Review your samples so we can send you more of what you love!");
                }
            }
        }


        // Runs on the same handler as `FadeInRunnable`, 200 ms later.
        handler.postDelayed(new ProductZoomRunnable(fragment), 200);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A disabled list means a programmatic transition is running, and one shown item has
        // nothing to snap between.
        if (!view.isEnabled() || shownQuestions.size() <= 1) {
            return;
        }

        if (getListView().getChildCount() == 1 &&
                getListView().getChildAt(INITIAL_POSITION).getTop() < 0) {
            scrolledPastTop = scrollSettled = false;
        } else if (!scrollSettled && (getListView().getChildCount() > 1 ||
                getListView().getChildAt(INITIAL_POSITION).getTop() <= INITIAL_POSITION)) {
            getListView().setSelection(shownQuestions.size() - 1);
            scrolledPastTop = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A user drag that snapped through `onScroll` counts as settled once it stops.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrolledPastTop) {
            scrollSettled = true;
        }

        // Idle while disabled marks the end of a move started by `goToNext` or `goBack`. This is
        // where `shownQuestions` is trimmed and the list re-enabled.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !view.isEnabled()) {
            trimShownQuestions();

            scrolledPastTop = scrollSettled = true;
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && shownQuestions.size() == 2 && getListView().getChildCount() > 1) {
            float dpiFactor = getResources().getDisplayMetrics().density;
            int delta = (int) (getListView().getChildAt(1).getTop() / dpiFactor);

            if (delta > 150) {
                // The 50 ms post lets the idle callback return before `goBack` disables the list
                // and starts a new scroll.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goBack(FeedbackFragment.this);
                    }
                }, 50);
            } else if (delta > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getListView().smoothScrollToPositionFromTop(shownQuestions.size() - 1, 0, 150);
                    }
                }, 50);
            }
        }
    }

    /**
     * Covers the area below the header image with a white panel and a centred spinner, and keeps
     * the header and its buttons above it. `loadingLayout` holds the panel for
     * `removeLoadingView`.
     */
    public final void showLoadingOverlay() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.header_image);

        RelativeLayout containerView = new RelativeLayout(contentLayout.getContext());
        containerView.setLayoutParams(layoutParams);
        containerView.setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams layoutCenterParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutCenterParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        ProgressBar loadingCircle = new ProgressBar(contentLayout.getContext());
        loadingCircle.setLayoutParams(layoutCenterParams);
        containerView.addView(loadingCircle);

        contentLayout.addView(containerView);
        loadingLayout = containerView;

        headerLayout.bringToFront();
        // Hides the next button while loading. The load callback and `goToNext` handle showing it
        // again.
        nextButton.setAlpha(0f);
    }

    /**
     * For questions with a next button, a tap toggles that answer, and the button state is
     * refreshed only when the question flips between answered and unanswered. For other questions,
     * the tapped answer is recorded and the screen moves on at once.
     */
    public void onAnswerSelected(BBXProductFeedbackAnswer answer, BBXProductFeedbackQuestion currentQuestion) {
        if (currentQuestion.requiresNextButton()) {
            if (reviewSet.hasResponse(answer.getUUId(), currentQuestion.getUUId())) {
                reviewSet.removeAnswer(answer.getUUId(), currentQuestion.getUUId());
                if (!reviewSet.hasResponse(currentQuestion.getUUId())) {
                    updateNextButtonState();
                }
            } else {
                boolean prevValidity = reviewSet.hasResponse(currentQuestion.getUUId());
                reviewSet.addAnswer(currentQuestion.getUUId(), answer.getUUId(), null, false);
                if (!prevValidity) {
                    updateNextButtonState();
                }
            }
        } else {
            reviewSet.addAnswer(currentQuestion.getUUId(), answer.getUUId(), null, true);

            goToNext();
        }
    }

    /**
     * Renders each shown question into a recycled `FeedbackQuestionListView`, passing in the
     * public review text, the height it may use, and the fragment's `reviewSet`.
     */
    public class FeedbackQuestionAdapter extends ArrayAdapter<BBXProductFeedbackQuestion> {
        public FeedbackQuestionAdapter(ArrayList<BBXProductFeedbackQuestion> questions) {
            super(getHostActivity(), 0, questions);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated only when there is none to reuse.
            if (convertView == null) {
                convertView = getHostActivity().getLayoutInflater().inflate(R.layout.list_item_feedback_question, null);
            }

            BBXProductFeedbackQuestion question = getItem(position);

            FeedbackQuestionListView questionView = (FeedbackQuestionListView) convertView;
            // Reset the recycled view before binding the new question
            questionView.rendered = false;
            questionView.question = null;
            questionView.availableHeight = -1;
            LinearLayout answersContainer = questionView.answersWrapper;
            if (answersContainer != null) {
                answersContainer.removeAllViews();
            }

            String titleToSet = titleText;
            String bodyToSet = opinionText;

            questionView.question = question;
            questionView.titleText = titleToSet;
            questionView.bodyText = bodyToSet;
            // rebuildContent runs once with the question and the typed public review text, and again
            // after the heights are set.
            questionView.rebuildContent();

            // The spacer reserves room for the next button only when the question uses it. For
            // example, with a 1600 px list and a 120 px button, the available height is 1480 px
            // with a 120 px spacer, or 1600 px with no spacer.
            int availableHeight = getListView().getHeight() - (question.requiresNextButton() ? nextButton.getHeight() : 0);
            int nextButtonHeight = question.requiresNextButton() ? nextButton.getHeight() : 0;
            questionView.availableHeight = availableHeight;
            questionView.spacerHeight = nextButtonHeight;
            questionView.rebuildContent();

            // The view gets the fragment and the review set only after `rebuildContent`, and each
            // bind passes the current `reviewSet` instance.
            questionView.setHostingFragment(FeedbackFragment.this);
            questionView.setReviewSet(reviewSet);

            return convertView;
        }
    }
}
