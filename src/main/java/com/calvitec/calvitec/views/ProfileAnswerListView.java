/*
 * Builds the answer controls for one profile question. It waits until the view has a question, a
 * hosting fragment and a positive availableHeight, and has been attached to a window. setQuestion,
 * setHostingFragment and onAttachedToWindow each call buildAnswers, which returns early until all
 * of those hold and then runs only once because of the built flag. The question's control type
 * picks the layout: a selectable button per answer, a tappable row with a checkbox image per
 * answer, a date entry box, or a blank filler. A white divider follows in each case. Clicks go to
 * the click or toggle listener along with this view, the question and the answer id, and getDate
 * reads the date entry.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.profile.BBXProfileAnswer;
import com.calvitec.calvitec.models.profile.BBXProfileQuestion;
import com.calvitec.calvitec.models.profile.BBXProfileResponse;

import app.ui.widgets.DateEntryView;
import app.ui.widgets.ProfileAnswerClickListener;
import app.ui.widgets.ProfileAnswerToggleListener;

import animation.ThemeColors;

import java.util.Date;

import app.profile.ProfileQuestionsFragment;

/**
 * Custom view that contains a question control and answer controls.
 *
 * Also handles user interaction with the controls.
 */
public class ProfileAnswerListView extends LinearLayout {

    /** Question associated with this view renders. */
    public BBXProfileQuestion question;

    /**
     * Only created for DATE questions and stays null otherwise, which getDate relies on.
     */
    public DateEntryView datePicker;

    /**
     * Height in pixels that the answers should fill, and -1 until assigned from outside.
     * buildAnswers does nothing while it is zero or less, so it has to be assigned before the last
     * of the calls that trigger a build.
     */
    public int availableHeight = -1;

    public ProfileQuestionsFragment hostingFragment;

    /**
     * Height in pixels of the white divider appended after the answers. With the default of 0 the
     * divider takes no space.
     */
    public int dividerHeight = 0;

    /**
     * Set in onAttachedToWindow, and one of the conditions that buildAnswers waits for.
     */
    public boolean attached = false;

    /**
     * Set once buildAnswers gets past its checks, so later calls add no second set of children.
     */
    public boolean built = false;

    public static final int DEFAULT_VALUE = 0;

    public ProfileAnswerListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setQuestion(BBXProfileQuestion question) {
        this.question = question;
        buildAnswers();
    }

    public void setHostingFragment(ProfileQuestionsFragment hostingFragment) {
        this.hostingFragment = hostingFragment;
        buildAnswers();
    }

    /**
     * Splits availableHeight evenly among the answers, never going below 60 dp, then subtracts one
     * dp for the 1 dp top margin each row gets. Example: 900 px, 4 answers and density 3 give
     * max(225, 180) - 3 = 222 px. It is only called inside the per-answer loops, so numberOfItems
     * is at least one there.
     */
    public final int computeItemHeight(int numberOfItems) {
        int MINIMUM_HEIGHT = 60;
        float density = getResources().getDisplayMetrics().density;
        int height = availableHeight / numberOfItems;
        height = Math.max(height, (int) (MINIMUM_HEIGHT * density));
        return height - (int) density;
    }

    /**
     * Actually creates the UI for answers and questions.
     */
    public final void buildAnswers() {

        // If any piece is missing this is a no-op, and the next triggering call tries again.
        if (availableHeight <= 0 || question == null || attached == false || built || hostingFragment == null)
            return;

        // The flag is set before children are added, so a call made during construction also
        // returns early.
        built = true;

        float density = getResources().getDisplayMetrics().density;

        int numberOfItems = question.getAnswers().size();

        switch (question.getControlType()) {

            case SELECT: {
                for (BBXProfileAnswer bbxProfileAnswer : question.getAnswers()) {

                    final int answerId = bbxProfileAnswer.getIdentifier();

                    // Only used as a contextual closure.
                    final BBXProfileQuestion localQuestion = question;

                    String answerString = bbxProfileAnswer.getText();

                    LayoutParams buttonLayoutParams =
                            new LayoutParams(LayoutParams.MATCH_PARENT, computeItemHeight(numberOfItems));

                    buttonLayoutParams.setMargins(0, (int) (1 * density), 0, 0);


                    Button button = new Button(getContext());
                    button.setLayoutParams(buttonLayoutParams);
                    button.setBackgroundResource(R.drawable.white_default_selector);

                    // Overrides the background set just above. The "women" vertical code gets its
                    // own selector and any other value gets the men selector.
                    if (hostingFragment.verticalCode.equals("women"))
                        button.setBackgroundResource(R.drawable.women_default_selector);
                    else
                        button.setBackgroundResource(R.drawable.men_default_selector);

                    // Clearing the state list animator removes the default press elevation
                    // animation of the button.
                    button.setStateListAnimator(null);

                    button.setGravity(Gravity.CENTER);

                    button.setText(answerString);

                    // Lists of three or fewer answers have room for larger 21 sp text. Longer
                    // lists keep the button's default size.
                    if (numberOfItems <= 3) {
                        int BUTTON_TEXT_SIZE_SP = 21;
                        button.setTextSize(BUTTON_TEXT_SIZE_SP);
                    }

                    button.setAllCaps(false);

                    String fontString = "lineto-brown-pro-regular.ttf";

                    // The font is loaded from assets again for every answer.
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontString);

                    button.setTypeface(typeface);

                    button.setOnClickListener(new ProfileAnswerClickListener(this, localQuestion, answerId));

                    boolean hasAnswer = localQuestion.hasAnswer(answerId);

                    // The selected state drives the selector drawable, so answers already chosen
                    // show as highlighted.
                    button.setSelected(hasAnswer);

                    addView(button);
                }
                break;
            }

            case MULTISELECT: {
                    // Each answer becomes a clickable RelativeLayout row with its text on the left
                    // and a 25 dp checkbox image on the right. The toggle listener receives both
                    // the row and the image so it can update them on a tap.
                    for (BBXProfileAnswer bbxProfileAnswer : question.getAnswers()) {

                        // Only used as a contextual closure.
                        final BBXProfileQuestion localQuestion = question;

                        final int answerId = bbxProfileAnswer.getIdentifier();

                        String answerString = bbxProfileAnswer.getText();

                        LayoutParams rowLayoutParams =
                                new LayoutParams(LayoutParams.MATCH_PARENT, computeItemHeight(numberOfItems));

                        rowLayoutParams.setMargins(0, (int) (1 * density), 0, 0);

                        RelativeLayout buttonView = new RelativeLayout(getContext());
                        buttonView.setLayoutParams(rowLayoutParams);

                        buttonView.setBackgroundResource(R.drawable.white_default_selector);

                        RelativeLayout.LayoutParams toggleLayoutParams =
                                new RelativeLayout.LayoutParams((int) (25 * density), LayoutParams.WRAP_CONTENT);

                        toggleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                        toggleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                        toggleLayoutParams.setMargins(0, 0, (int) (10 * density), 0);

                        final ImageView toggle = new ImageView(getContext());

                        toggle.setLayoutParams(toggleLayoutParams);

                        toggle.setAdjustViewBounds(true);

                        boolean hasAnswer = localQuestion.hasAnswer(answerId);

                        // The checked image depends on the vertical code. Unchecked rows fall back
                        // to the shared image set below.
                        int imageBackground = hostingFragment.verticalCode.equals("women") ? R.drawable.checkbox_checked_women : R.drawable.checkbox_checked_men;

                        // Unchecked box, shared by both verticals.
                        if (!hasAnswer)
                            imageBackground = 2131230881;

                        toggle.setImageDrawable(getResources().getDrawable(imageBackground));

                        // The row's selected state mirrors the answer, so its selector background
                        // agrees with the checkbox.
                        buttonView.setSelected(hasAnswer);

                        buttonView.addView(toggle);

                        RelativeLayout.LayoutParams textLayoutParams =
                                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                        // The 50 dp right margin keeps the text clear of the 25 dp checkbox and
                        // its 10 dp right margin.
                        textLayoutParams.setMargins((int) (15 * density), 0, (int) (50 * density), 0);

                        // AutoResizeTextView is created with no attribute set and is used through
                        // the plain TextView type.
                        TextView textView = (TextView) new AutoResizeTextView(getContext(), null);

                        textView.setLayoutParams(textLayoutParams);

                        textView.setText(answerString);

                        String fontString = "lineto-brown-pro-regular.ttf";

                        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontString);

                        textView.setTypeface(typeface);

                        buttonView.addView(textView);

                        buttonView.setClickable(true);

                        buttonView.setOnClickListener(new ProfileAnswerToggleListener(this, buttonView, toggle, localQuestion, answerId));

                        addView(buttonView);
                    }
                    break;
                }

            case DATE: {
                        // DATE fills the whole availableHeight with an accent-coloured container.
                        // That container holds a DateEntryView centred horizontally, 20 dp from
                        // the top.
                        LayoutParams containerLayoutParams =
                                new LayoutParams(LayoutParams.MATCH_PARENT, availableHeight);

                        RelativeLayout container = new RelativeLayout(getContext());

                        container.setLayoutParams(containerLayoutParams);

                        container.setBackgroundColor(ThemeColors.getAccentColor());

                        addView(container);

                        RelativeLayout.LayoutParams dateLayoutParams =
                                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                        dateLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        int topMargin = (int) (getResources().getDisplayMetrics().density * 20);
                        dateLayoutParams.setMargins(0, topMargin, 0, 0);

                        datePicker = new DateEntryView(getContext());

                        datePicker.setLayoutParams(dateLayoutParams);

                        container.addView(datePicker);

                        // Only the first stored response seeds the picker. With no responses the
                        // picker keeps the value it starts with.
                        if (question.getResponses().size() > 0) {
                            BBXProfileResponse response = question.getResponses().get(0);
                            Date date = response.getValueAsDate();
                            datePicker.setDate(date);
                        }

                        break;
                }

            case NONE:
                {
                    // NONE only reserves availableHeight with an empty view, so the area keeps its
                    // size.
                    LayoutParams containerLayoutParams =
                            new LayoutParams(LayoutParams.MATCH_PARENT, availableHeight);

                    View container = new View(getContext());

                    container.setLayoutParams(containerLayoutParams);

                    addView(container);
                    break;
                }

            // Other control types add nothing, but they still get the divider below.
            default:
                break;
        }

        // Make a separator.
        LayoutParams dividerLayout =
                new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);

        View dividerView = new View(getContext());
        dividerView.setLayoutParams(dividerLayout);
        dividerView.setBackgroundColor(Color.WHITE);
        addView(dividerView);
    }

    /**
     * Returns null unless a DATE question was built, and otherwise returns whatever the picker
     * currently holds.
     */
    public Date getDate() {
        if (datePicker == null)
            return null;
        return datePicker.getDate();
    }

    /**
     * Marks the view attached and retries the build, which covers the case where the question and
     * fragment were set before attachment.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        buildAnswers();
    }
}
