/*
 * Builds the answer area for one feedback question inside a layout that supplies answers_wrapper,
 * question_text_view and question_help_text_view. Inputs arrive through public fields and setters.
 * Attaching, setHostingFragment and setReviewSet each call rebuildContent, which draws only when
 * every input is present and then sets rendered, so later calls add nothing. availableHeight and
 * question have no setter here, so they must be assigned before the last of those calls, or
 * rebuildContent must be called again. The question picks one of three layouts: title and body
 * text entry for a public review, a five-star rating, or one row per answer. Taps go to the
 * hosting fragment, either directly or through the toggle and click listener classes.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackAnswer;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackQuestion;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackReviewSet;

import java.util.List;

import app.helpers.ChallengeLauncher;

import app.ui.widgets.FeedbackAnswerClickListener;
import app.ui.widgets.FeedbackAnswerToggleListener;

import app.shop.FeedbackFragment;

public class FeedbackQuestionListView extends LinearLayout {
    public static final int DEFAULT_STATE = 0;

    /**
     * Height in pixels the question may use. -1 means not yet known, and rebuildContent draws
     * nothing while this is not positive.
     */
    public int availableHeight = -1;
    /**
     * Height in pixels of the white spacer appended after the answers. The default of 0 still adds
     * the spacer, with zero height.
     */
    public int spacerHeight = 0;

    public boolean attached = false;
    /**
     * Set once the content is built. Nothing in this class clears it, so building again needs it
     * reset and answersWrapper emptied first.
     */
    public boolean rendered = false;

    public LinearLayout answersWrapper;
    public FeedbackFragment hostingFragment;
    public BBXProductFeedbackQuestion question;
    public BBXProductFeedbackReviewSet reviewSet;
    /**
     * Pre-fill text for the public review title and body fields. Edits are written to
     * hostingFragment.titleText and opinionText, not back into these fields.
     */
    public String titleText;
    public String bodyText;

    public FeedbackQuestionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // answersWrapper is only looked up here, so nothing can be built before the view is
        // attached. Attaching may therefore be the call that completes the inputs.
        answersWrapper = (LinearLayout) findViewById(R.id.answers_wrapper);
        attached = true;
        rebuildContent();
    }

    public void setHostingFragment(FeedbackFragment hostingFragment) {
        this.hostingFragment = hostingFragment;
        rebuildContent();
    }

    public void setReviewSet(BBXProductFeedbackReviewSet reviewSet) {
        this.reviewSet = reviewSet;
        rebuildContent();
    }

    /**
     * Each row gets an equal share of the remaining height, at least 52dp, minus 1dp for the top
     * margin every row carries.
     * Example: 800px remaining, 4 answers, density 2 gives max(200, 104) - 2 = 198px. Only called
     * once per answer inside the answer loop, so answerListSize is never zero there.
     */
    public final int computeItemHeight(int answerListSize) {
        final float scale = getResources().getDisplayMetrics().density;
        int pixelHeight = 0;
        pixelHeight = Math.max((getRemainingHeight() / answerListSize), ((int)(52 * scale)));
        return pixelHeight - ((int)(1 * scale));
    }

    // drawable of the filled checkmark for the current theme
    public int getCheckAsset() {
        if (ChallengeLauncher.isCurrentMen()) {
            return 2131230883;
        } else {
            return 2131230882;
        }
    }

    /**
     * Makes a star view choose rating index + 1, so index 0 to 4 maps to one to five stars.
     */
    public final void bindStarClick(final int index, final MiniStarsView stars, View view) {
        view.setClickable(true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stars are disabled and the chosen rating is shown at once. The answer is
                // reported 500ms later. Example: tapping the third star (index 2) on a question
                // with five answers shows 3 and then passes answers.get(2) to the fragment.
                stars.setEnabled(false);
                stars.setRating(String.valueOf(index + 1));
                Runnable doit = new Runnable() {
                    public void run() {
                        if (question != null) {
                            List<BBXProductFeedbackAnswer> answers = question.getAnswers();
                            // If the question is gone or has fewer answers than index + 1, nothing
                            // is reported and the stars drop back to "0".
                            if (answers.size() > index) {
                                hostingFragment.onAnswerSelected(answers.get(index), question);
                                return;
                            }
                        }
                        if (stars != null) {
                            stars.setRating("0");
                        }
                    }
                };
                // The Handler is tied to the thread running the click, so the delayed runnable
                // runs on the UI thread.
                Handler handler = new Handler();
                handler.postDelayed(doit, 500);
            }
        });
    }

    public final void rebuildContent() {
        final FormatUtils.FontFace normalFace = FormatUtils.FontFace.BROWN_REGULAR;
        // Every input must be present and the content not yet rendered. Each setter and the attach
        // call can therefore be made in any order, and only the last one draws.
        if (availableHeight > 0 && question != null && attached && !rendered && hostingFragment != null && reviewSet != null && answersWrapper != null) {
            // rendered is set before any view is added, so a setter called again during or after
            // the build cannot add a second set of views.
            rendered = true;

            final float scale = getResources().getDisplayMetrics().density;

            AutoResizeTextView questionTitle = (AutoResizeTextView) findViewById(R.id.question_text_view);
            questionTitle.setText(question.getText());
            // 5 * 5 = 25 and 3 * 6 = 18 are the starting text sizes handed to the auto-resizing
            // views before resetTextSize.
            questionTitle.setTextSize(5 * 5);
            questionTitle.resetTextSize();
            questionTitle.setTypeface(FormatUtils.getTypeface(FormatUtils.FontFace.BROWN_BOLD));

            AutoResizeTextView helpText = (AutoResizeTextView) findViewById(R.id.question_help_text_view);
            helpText.setText(question.getHelpText());
            helpText.setTextSize(3 * 6);
            helpText.resetTextSize();
            helpText.setTypeface(FormatUtils.getTypeface(normalFace));

            if (question.isPublicReview()) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The layout is inflated with no root, so its root layout params are dropped and
                // must be set explicitly to fill the remaining height.
                RelativeLayout parent = (RelativeLayout) inflater.inflate(R.layout.public_review_entry, null);
                parent.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        getRemainingHeight()));
                answersWrapper.addView(parent);

                EditText title = (EditText) parent.findViewById(R.id.title);
                if (titleText != null) {
                    title.setText(titleText);
                }
                title.setTypeface(FormatUtils.getTypeface(normalFace));
                title.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Each edit stores the title on the fragment. The Next button is refreshed
                        // only when validity differs from nextEnabled. Example: with nextEnabled
                        // false and the review now valid, updateNextButtonState runs; a second
                        // keystroke that keeps it valid does not.
                        hostingFragment.titleText = editable.toString();
                        boolean validReview = hostingFragment.isPublicReviewValid();
                        if (validReview != hostingFragment.nextEnabled) {
                            hostingFragment.updateNextButtonState();
                        }
                    }
                });

                EditText body = (EditText) parent.findViewById(R.id.body);
                if (bodyText != null) {
                    body.setText(bodyText);
                }
                body.setTypeface(FormatUtils.getTypeface(normalFace));
                body.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Same rule as the title field, but the body text goes into the fragment's
                        // opinionText.
                        hostingFragment.opinionText = editable.toString();
                        boolean validReview = hostingFragment.isPublicReviewValid();
                        if (validReview != hostingFragment.nextEnabled) {
                            hostingFragment.updateNextButtonState();
                        }
                    }
                });
            } else if (question.isRating()) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                RelativeLayout parent = (RelativeLayout) inflater.inflate(R.layout.public_rating, null);
                parent.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        getRemainingHeight()));
                answersWrapper.addView(parent);

                //Handle Ratings
                MiniStarsView stars = (MiniStarsView) parent.findViewById(R.id.stars_layout);
                // The stored answer id for this question is matched against the answers, and the
                // match's text is parsed as the star rating. Rating answers therefore need numeric
                // text such as "4", or parsing throws NumberFormatException. With no match, the
                // stars keep their current rating.
                String answerId = reviewSet.getAnswer(question.getUUId());
                if (answerId != null) {
                    List<BBXProductFeedbackAnswer> answers = question.getAnswers();
                    for (BBXProductFeedbackAnswer answer : answers) {
                        if (answer.getUUId().equals(answerId)) {
                            stars.setRating(answer.getText());
                        }
                    }
                } else {
                    stars.setRating("0.0");
                }
                // Turned on after the initial rating, so only later setRating calls pulse filled
                // stars, such as the one made by a star tap.
                stars.setShouldAnimate(true);

                // Star N reports answers.get(N - 1), so a rating question's answers must run from
                // one star upward, with at least five for every star to report.
                View star1 = parent.findViewById(R.id.star1);
                bindStarClick(0, stars, star1);

                View star2 = parent.findViewById(R.id.star2);
                bindStarClick(1, stars, star2);

                View star3 = parent.findViewById(R.id.star3);
                bindStarClick(2, stars, star3);

                View star4 = parent.findViewById(R.id.star4);
                bindStarClick(3, stars, star4);

                View star5 = parent.findViewById(R.id.star5);
                bindStarClick(4, stars, star5);
            } else {
                // Each answer becomes a row sized by computeItemHeight. The row is a checkable
                // item when the question requires checks, and a plain button otherwise.
                List<BBXProductFeedbackAnswer> answers = question.getAnswers();
                int answerCount = answers.size();
                for (BBXProductFeedbackAnswer answer : answers) {
                    if (question.requiresChecks()) {
                        // indexOf returns the first equal answer, so two answers that compare
                        // equal both report the first one's index.
                        final int index = question.getAnswers().indexOf(answer);
                        String answerTitle = answer.getText();
                        String answerId = answer.getUUId();

                        //Create & style
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, computeItemHeight(answerCount));
                        // The 1dp top margin separates rows. computeItemHeight subtracts the same
                        // 1dp, so the rows and margins still fill the share.
                        params.setMargins(0, (int)(1 * scale), 0, 0);
                        final RelativeLayout itemView = new RelativeLayout(getContext());
                        itemView.setLayoutParams(params);
                        itemView.setBackgroundResource(R.drawable.white_default_selector);

                        //Create & add checkmark option
                        RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(
                                ((int) scale) * 25, LayoutParams.WRAP_CONTENT);
                        imgparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        imgparams.addRule(RelativeLayout.CENTER_VERTICAL);
                        imgparams.setMargins(0, 0, ((int) scale) * 8, 0);
                        final ImageView img = new ImageView(getContext());
                        img.setLayoutParams(imgparams);
                        // Selection is read from reviewSet, so rows reflect answers stored
                        // earlier. The selected state drives the selector background.
                        final boolean isSelected = reviewSet.hasResponse(answerId, question.getUUId());
                        img.setImageResource((isSelected) ? getCheckAsset() : 2131230881);
                        itemView.setSelected(isSelected);
                        itemView.addView(img);

                        //Create & add text of choice
                        RelativeLayout.LayoutParams txtparams = new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        txtparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        txtparams.addRule(RelativeLayout.CENTER_VERTICAL);
                        txtparams.setMargins(((int) scale) * 15, 0, ((int) scale) * 50, 0);
                        TextView txt = new AutoResizeTextView(getContext(), null);
                        txt.setLayoutParams(txtparams);
                        txt.setText(answerTitle);
                        txt.setTypeface(FormatUtils.getTypeface(normalFace));
                        itemView.addView(txt);

                        //Wrap up
                        itemView.setClickable(true);
                        // The toggle listener gets the row and image so it can update them in
                        // place, along with the question and the answer index.
                        itemView.setOnClickListener(new FeedbackAnswerToggleListener(this, itemView, img, question, index));
                        answersWrapper.addView(itemView);
                    } else {
                        final int index = question.getAnswers().indexOf(answer);
                        String answerTitle = answer.getText();

                        //Create & style
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, computeItemHeight(answerCount));
                        params.setMargins(0, (int)(1 * scale), 0, 0);
                        Button button = new Button(getContext());
                        button.setLayoutParams(params);
                        button.setBackgroundResource(R.drawable.white_default_selector);
                        // Clearing the state list animator removes the default elevation change a
                        // Button shows when pressed.
                        button.setStateListAnimator(null);
                        button.setGravity(Gravity.CENTER);
                        button.setText(answerTitle);
                        // Questions with up to three answers use 21sp text. Longer lists keep the
                        // Button's default size.
                        if (answerCount <= 3) button.setTextSize(21);
                        button.setAllCaps(false);
                        button.setTypeface(FormatUtils.getTypeface(normalFace));

                        //Bind listener & complete
                        button.setOnClickListener(new FeedbackAnswerClickListener(this, question, index));
                        // Likert answers are inserted at position 0, so they appear reversed.
                        // Answers A, B, C show as C, B, A from the top.
                        if (question.getControlType().equals("likert")) {
                            answersWrapper.addView(button, 0);
                        } else {
                            answersWrapper.addView(button);
                        }
                    }
                }
            }

            // The spacer is appended after whichever layout was built, below the answers.
            LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, spacerHeight);
            View spacer = new View(getContext());
            spacer.setLayoutParams(spacerParams);
            spacer.setBackgroundColor(Color.WHITE);
            answersWrapper.addView(spacer);
        }
    }

    /**
     * Space left after 188dp (4 × 47dp) is reserved. Example:
     * availableHeight 1600, density 3 gives 1600 - 564 = 1036.
     */
    public int getRemainingHeight() {
        return availableHeight - (int) (47 * 4 * getResources().getDisplayMetrics().density);
    }
}
