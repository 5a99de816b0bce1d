/*
 * Fills a review screen item with either a five-star rating picker or text fields for a review
 * title, a body and optionally a nickname. It writes what the user enters back onto the hosting
 * ReviewFragment. buildContent waits until isRating, review, a positive availableHeight and
 * answersWrapper are all present and the view is attached, then builds once. Every text change
 * updates the fragment and asks it to refresh the next button when completeness no longer matches
 * nextEnabled. A star tap sets the rating and, half a second later, submits the review through the
 * fragment.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.FormatUtils;

import app.shop.ReviewFragment;

/**
 * Custom view that contains a question control and answer controls.
 *
 * Also handles user interaction with the controls.
 */
public class ReviewListViewItem extends LinearLayout {

    /** Fragment associated with this view renders. */
    public ReviewFragment review;

    /**
     * Initial text placed in the matching fields when content is built. A null value leaves that
     * field as inflated.
     */
    public String title;
    public String body;
    public String nickname;

    /**
     * Boxed so that null means not yet chosen, which keeps buildContent from running.
     */
    public Boolean isRating;

    /**
     * Pixel height budget. buildContent waits while it is zero or less, and getRemainingHeight
     * subtracts from it.
     */
    public int availableHeight = -1;

    public int dividerHeight = 0;

    public boolean attached = false;

    public boolean built = false;

    /**
     * Found by id in onAttachedToWindow. The built content and the divider are added here rather
     * than to this view directly.
     */
    public LinearLayout answersWrapper;

    public ReviewListViewItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setIsRating(boolean isRating) {
        this.isRating = isRating;
        buildContent();
    }

    /**
     * Makes parentView a tap target for the rating starIndex + 1. A tap disables the stars view,
     * shows the new rating at once, and 500 ms later stores it on the fragment and submits.
     */
    public final void bindStarClick(final int starIndex, final MiniStarsView starsView, View parentView) {

        parentView.setClickable(true);

        parentView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    starsView.setEnabled(false);

                    starsView.setRating(String.valueOf(starIndex+1));

                    // The Handler is created on the thread handling the click, so the delayed run
                    // happens on that same thread.
                    new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReviewFragment review = ReviewListViewItem.this.review;

                    Integer newRating = starIndex + 1;

                    // A rating of -1 means there was no earlier rating. In that case the next
                    // button is hidden and its alpha reset before the first rating is saved.
                    if (review.rating == -1) {
                        review.nextButton.setVisibility(View.GONE);
                        review.nextButton.setAlpha(1.0f);
                    }

                    review.rating = newRating;

                    review.submitReview();
                }
            }, 500);
                }
            }
      );
    }

    /**
     * Actually creates the UI for answers and questions.
     */
    public final void buildContent() {

        // If any piece is missing this is a no-op. setIsRating and onAttachedToWindow each try
        // again.
        if (availableHeight <= 0
         || isRating == null
         || attached == false
         || built
         || review == null
         || answersWrapper == null
                )
            return;

        // Set before building so that a later trigger does not add the content twice.
        built = true;

        // The question text view belongs to this view's own layout, found by id and cast to
        // AutoResizeTextView.
        TextView questionTextView =
            (AutoResizeTextView) findViewById(R.id.question_text_view);

        int symbol = isRating ? R.string.public_rating_question : R.string.public_review_question;
        questionTextView.setText(getResources().getString(symbol));

        Typeface fontFace = Typeface.createFromAsset(getContext().getAssets(), "lineto-brown-pro-bold.ttf");
        questionTextView.setTypeface(fontFace);

        if (!isRating) {

            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The nickname field exists only in the larger layout, so the same flag later guards
            // the nickname lookup.
            int resource = review.needsNickname ?
                        R.layout.public_review_entry_with_nickname : R.layout.public_review_entry;

            // Inflated with no parent, so the layout params are set explicitly just below.
            RelativeLayout reviewLayout = (RelativeLayout)inflater.inflate(resource, null);

            reviewLayout.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, getRemainingHeight()));

            answersWrapper.addView(reviewLayout);

            EditText titleTextField = (EditText)reviewLayout.findViewById(R.id.title);

            if (title != null)
               titleTextField.setText(title);

            titleTextField.setTypeface(FormatUtils.getTypeface(FormatUtils.FontFace.BROWN_REGULAR));

            titleTextField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each keystroke copies the whole field into the fragment. The button
                    // background is refreshed only when completeness flips relative to
                    // nextEnabled.
                    review.reviewTitle = s.toString();

                    if (review.isReviewComplete() != review.nextEnabled) {
                        review.updateNextButtonBackground();
                    }
                }
            });

            EditText bodyTextField = (EditText)reviewLayout.findViewById(R.id.body);

            if (body != null)
                bodyTextField.setText(body);

            bodyTextField.setTypeface(FormatUtils.getTypeface(FormatUtils.FontFace.BROWN_REGULAR));

            bodyTextField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    review.reviewText = s.toString();

                    if (review.isReviewComplete() != review.nextEnabled) {
                        review.updateNextButtonBackground();
                    }
                }
            });

            if (review.needsNickname) {

                EditText nicknameTextField = (EditText)reviewLayout.findViewById(R.id.nickname);

                if (nickname != null)
                    nicknameTextField.setText(nickname);

                nicknameTextField.setTypeface(FormatUtils.getTypeface(FormatUtils.FontFace.BROWN_REGULAR));

                nicknameTextField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        review.nickname = s.toString();

                        if (review.isReviewComplete() != review.nextEnabled) {
                            review.updateNextButtonBackground();
                        }
                    }
                });
            }
        }
        // Rating.
        else {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            RelativeLayout ratingLayout = (RelativeLayout)inflater.inflate(R.layout.public_rating, null);

            ratingLayout.setLayoutParams(
                new LayoutParams(LayoutParams.MATCH_PARENT, getRemainingHeight()));

            answersWrapper.addView(ratingLayout);

            // Initialize Stars.
            final MiniStarsView starsView = (MiniStarsView)ratingLayout.findViewById(R.id.stars_layout);
            // Ratings of zero or less, including the -1 unset marker, show as "0.0".
            String ratingString = review.rating > 0 ? String.valueOf(review.rating) : "0.0";

            starsView.setRating(ratingString);
            starsView.setShouldAnimate(true);

            // Post-increment hands indices 0 to 4 to star1 through star5, which become ratings 1
            // to 5.
            int starIndex = 0;

            bindStarClick(starIndex++, starsView, ratingLayout.findViewById(R.id.star1));
            bindStarClick(starIndex++, starsView, ratingLayout.findViewById(R.id.star2));
            bindStarClick(starIndex++, starsView, ratingLayout.findViewById(R.id.star3));
            bindStarClick(starIndex++, starsView, ratingLayout.findViewById(R.id.star4));
            bindStarClick(starIndex++, starsView, ratingLayout.findViewById(R.id.star5));

            // The fade animation runs only when the fragment cannot go back.
            if (!review.canGoBack) {
                starsView.animateRatingFade();
            }
        }

        // Separator.
        LayoutParams dividerLayout =
                new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);

        // The divider goes into answersWrapper after either kind of content. Its height is
        // dividerHeight, which is zero by default.
        View dividerView = new View(getContext());
        dividerView.setLayoutParams(dividerLayout);
        dividerView.setBackgroundColor(Color.WHITE);
        answersWrapper.addView(dividerView);
    }

    /**
     * availableHeight less a fixed 188dp converted to pixels. At 1600 and density
     * 3 this gives 1600 - 564 = 1036 px.
     */
    public int getRemainingHeight() {

        float density = getResources().getDisplayMetrics().density;

        int CUSTOM_HEIGHT_DP = 188;

        int takenHeight = (int)(CUSTOM_HEIGHT_DP * density);

        return availableHeight - takenHeight;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // answersWrapper is looked up before the view is marked attached, so buildContent can find
        // it on this first attempt.
        answersWrapper =
            (LinearLayout) findViewById(R.id.answers_wrapper);

        attached = true;

        buildContent();
    }
}
