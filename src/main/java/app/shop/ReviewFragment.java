/*
 * Drives a two-card product review form shown in a list: a rating card at first, then a text card
 * appended when next is tapped, then submission once the text card is complete. The questions list
 * holds one Boolean per card, and QuestionAdapter turns each into a ReviewListViewItem, handing it
 * the fragment and the current title, body and nickname. Back taps and scroll snapping collapse
 * the text card again. submitReview shows a loading card and posts the review.
 * ReviewSubmitCallback then calls showThankYou, which slides in a themed thank-you card and
 * schedules delayed fade and zoom runnables.
 */
package app.shop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.apis.ProductApi;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.reviews.BBXProductReviewSubmission;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.RatingView;
import com.calvitec.calvitec.views.ReviewListViewItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import animation.AnimationHelper;
import animation.ThemeColors;
import app.listeners.FeedbackDismissListener;
import app.ui.ActionActivity;

public class ReviewFragment extends ActionActivity implements AbsListView.OnScrollListener {
    /**
     * Zero value that QuestionAdapter uses for the rating card, where no next-button height is
     * reserved.
     */
    public static final int NO_POSITION = 0;
    public Button nextButton;
    public Button backButton;
    public Button closeButton;
    public RelativeLayout rootLayout;
    public RelativeLayout headerLayout;
    public RelativeLayout loadingLayout;
    /**
     * One entry per visible card: true for the rating card, false for the text card. A size of 1
     * or 2 decides whether next adds a card or submits.
     */
    public ArrayList<Boolean> questions;
    public Integer productId;
    /**
     * These start empty rather than null because isReviewComplete calls length() on them.
     */
    public String reviewTitle = "";
    public String reviewText = "";
    public String nickname = "";
    public String productName;
    public String productImageUrl;
    public String productRating;
    public Integer rating = -1;
    public Integer reviewCount;
    /**
     * Cleared by goBack while the text card collapses, so onScrollStateChanged removes that card
     * once scrolling settles.
     */
    public boolean canGoBack = true;
    /**
     * Tracks which end of the next button's background transition is showing, so
     * updateNextButtonBackground animates only on a change.
     */
    public boolean nextEnabled = true;
    /**
     * Set in onCreate for a signed-in user without a nickname, which makes isReviewComplete
     * require one.
     */
    public boolean needsNickname = false;
    public FeedbackDismissListener dismissListener;
    public RelativeLayout headerImage;

    /**
     * Sets the product fields directly. Only the five product values are written by
     * onSaveInstanceState, so after recreation dismissListener is null and closing just goes back.
     */
    public static ReviewFragment newInstance(String productImageUrl, final Integer productId, String productName, String productRating, Integer totalReviews, FeedbackDismissListener listener) {
        ReviewFragment reviewFragment = new ReviewFragment();
        reviewFragment.dismissListener = listener;
        reviewFragment.productImageUrl = productImageUrl;
        reviewFragment.productId = productId;
        reviewFragment.productName = productName;
        reviewFragment.productRating = productRating;
        reviewFragment.reviewCount = totalReviews;

        return reviewFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("review.productImage", productImageUrl);
        // putInt unboxes productId and reviewCount, so both must be non-null here.
        outState.putInt("review.productId", productId);
        outState.putString("review.productName", productName);
        outState.putString("review.productRating", productRating);
        outState.putInt("review.productReviewCount", reviewCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            productImageUrl = savedInstanceState.getString("review.productImage");
            // Restored values overwrite what newInstance set; a missing int key reads back as 0.
            productId = savedInstanceState.getInt("review.productId");
            productName = savedInstanceState.getString("review.productName");
            productRating = savedInstanceState.getString("review.productRating");
            reviewCount = savedInstanceState.getInt("review.productReviewCount");
        }

        // The form always starts with only the rating card.
        questions = new ArrayList<>();
        questions.add(true);

        // A signed-in user with an empty or missing nickname needs to add one.
        BBXUser user = UserSession.getUser();
        if (user == null) {
            needsNickname = false;
        } else {
            String userNickname = user.getNickname();
            needsNickname = userNickname == null || userNickname.length() <= 0;
        }

        // ArrayAdapter works on this same list, so later add and remove calls on questions show up
        // after notifyDataSetChanged.
        QuestionAdapter adapter = new QuestionAdapter(questions);
        setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_feedback, container, false);
        headerImage = (RelativeLayout) rootLayout.findViewById(R.id.header_image);
        headerImage.setBackgroundColor(ThemeColors.getAccentColor());
        headerLayout = (RelativeLayout) rootLayout.findViewById(R.id.header_layout);

        SimpleDraweeView productImageView = (SimpleDraweeView) rootLayout.findViewById(R.id.product_image);
        ImageUtils.loadImageUrl(productImageUrl, productImageView, -1);

        nextButton = ((Button) rootLayout.findViewById(R.id.next_button));
        nextButton.setOnClickListener(new NextButtonListener());
        nextButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "lineto-brown-pro-bold.ttf"));

        backButton = ((Button) rootLayout.findViewById(R.id.back_button));
        backButton.setOnClickListener(new BackButtonListener());
        // Hidden until submitReview adds the text card and fades the back button in.
        backButton.setAlpha(0);

        closeButton = ((Button) rootLayout.findViewById(R.id.close_button));
        closeButton.setOnClickListener(new CloseClickListener());

        headerLayout.bringToFront();
        nextButton.setAlpha(0);
        // animateOut runs the same translation with the start and end heights swapped.
        AnimationHelper.translate(rootLayout, 0f, 0f, (float) getNavigationActivity().mainContainer.getHeight(), 0f, 300, null);

        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered once the list view exists, so scroll-state changes drive the card snapping
        // below.
        getListView().setOnScrollListener(this);
    }

    // Leave this empty.
    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {

    }

    /*
        If the user is trying to expand the view, we need to progress in the direction to which they scrolled.
     */
    @Override
    public void onScrollStateChanged(final AbsListView absListView, int i) {
        // An idle stop while the list is disabled ends a scroll started by goBack or submitReview.
        // Only goBack clears canGoBack, so only that case drops the last card before touch is
        // enabled again.
        if (i == SCROLL_STATE_IDLE && !absListView.isEnabled()) {
            if (!this.canGoBack) {
                // Remove the last open view if they did not attempt to interact.
                this.questions.remove(this.questions.size() - 1);
                ((QuestionAdapter) getListAdapter()).notifyDataSetChanged();
            }

            absListView.setEnabled(true);
            return;
        }

        /*
            If the user is on the second card and they scrolled just far enough to expose it, we're going to either
            snap it full open or fully closed
         */
        if (i == SCROLL_STATE_IDLE && questions.size() == 2 && getListView().getChildCount() > 1) {
            // Converts the text card's top from pixels to dp. For example, 600 px at density 3
            // gives 200, above 150, so the form goes back to one card; 300 px gives 100, so the
            // list snaps the text card fully open.
            int offset = (int) (getListView().getChildAt(1).getTop() / getResources().getDisplayMetrics().density);

            if (offset > 150) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        goBack(ReviewFragment.this);
                    }
                }, 50);
            } else if (offset > 0) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        getListView().smoothScrollToPositionFromTop(questions.size() - 1, 0, 150);
                    }
                }, 50);
            }
        }
    }

    @Override
    public void animateOut(Runnable onComplete) {
        // Reverses the entry translation from onCreateView over 300 ms and passes onComplete on to
        // AnimationHelper.
        AnimationHelper.translate(rootLayout, 0f, 0f, 0f, (float) getNavigationActivity().mainContainer.getHeight(), 300, onComplete);
    }

    /**
     * Does nothing while only one card shows. Otherwise it hides the keyboard, locks the list,
     * fades out back and slides next away. It then either scrolls to the top and leaves removal to
     * onScrollStateChanged, or removes the text card directly when the list already sits at the
     * top.
     */
    public static void goBack(ReviewFragment fragment) {
        int numberFormQuestions = fragment.questions.size();

        // If more than one question is showing, close the last one.
        if (numberFormQuestions != 1) {
            // Skipped when no activity is attached, since the input method service comes from it.
            if (fragment.getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fragment.getListView().getWindowToken(), 0);
            }

            // disable the touching of the views while we animate. Their touch will be ignored and immediately open.
            fragment.getListView().setEnabled(false);

            // Fade out the back button.
            fragment.canGoBack = false;
            AnimationHelper.fadeAnimate(fragment.backButton, 300, 1.0f, 0.0f, null);

            // Smooth scroll in the opposite direction.
            if (fragment.getListView().getChildAt(0).getTop() != 0 || fragment.getListView().getFirstVisiblePosition() != 0) {
                fragment.getListView().smoothScrollToPositionFromTop(0, 0, 300);
            } else {
                if (!fragment.canGoBack) {
                    // Remove the last open view if they did not attempt to interact.
                    fragment.questions.remove(fragment.questions.size() - 1);
                    ((QuestionAdapter) fragment.getListAdapter()).notifyDataSetChanged();
                }

                fragment.getListView().setEnabled(true);
            }

            fragment.slideNextButton(false);
        }
    }

    // Slides the thank-you card in over the form and fills it with the product details.
    public static void showThankYou(ReviewFragment fragment) {
        // Inflated without a parent and added last to the root layout, so it covers the form;
        // being clickable, it takes the touches meant for the views beneath.
        RelativeLayout thankYouLayout = (RelativeLayout) fragment.getActivity().getLayoutInflater().inflate(R.layout.review_thankyou_view, null);
        thankYouLayout.setBackgroundColor(ThemeColors.getAccentColor());
        thankYouLayout.setFocusable(true);
        thankYouLayout.setClickable(true);
        fragment.rootLayout.addView(thankYouLayout);

        // Turns off the form's own controls so they cannot be used under the card.
        fragment.nextButton.setVisibility(View.GONE);
        fragment.nextButton.setEnabled(false);
        fragment.getListView().setEnabled(false);
        // Raised above the newly added card so the header stays visible.
        fragment.headerLayout.bringToFront();
        fragment.backButton.setVisibility(View.GONE);

        // On taller screens, push the text further down.
        if (fragment.getResources().getDisplayMetrics().heightPixels / fragment.getResources().getDisplayMetrics().density > 450.0f) {
            View textContainer = thankYouLayout.findViewById(R.id.text_container);
            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();
            textParams.setMargins(0, (int) (fragment.getResources().getDisplayMetrics().density * 215), 0, 0);
            textContainer.setLayoutParams(textParams);
        }

        // Starts offset by header height minus root height, e.g. 300 - 1800 = -1500 px, and ends
        // at 0 over 400 ms. RemoveOverlayRunnable then drops the loading card left underneath.
        AnimationHelper.translate(thankYouLayout, 0f, 0f, (float) (fragment.headerImage.getHeight() - fragment.rootLayout.getHeight()), 0f, 400, new RemoveOverlayRunnable(fragment));

        // A 0-to-0 alpha animation keeps alpha_view invisible for 200 ms, until
        // FadeInAlphaRunnable, posted with the same delay, fades it in.
        AlphaAnimation hideAnimation = new AlphaAnimation(0, 0);
        hideAnimation.setDuration(200);
        thankYouLayout.findViewById(R.id.alpha_view).startAnimation(hideAnimation);

        Handler handler = new Handler();
        handler.postDelayed(new FadeInAlphaRunnable(fragment, thankYouLayout), 200);

        // The done button notifies the dismiss listener and goes back, as the close button does.
        thankYouLayout.findViewById(R.id.done_button).setOnClickListener(new CloseClickListener2(fragment));
        ((Button) thankYouLayout.findViewById(R.id.done_button)).setTypeface(Typeface.createFromAsset(fragment.getActivity().getAssets(), "lineto-brown-pro-bold.ttf"));
        ((TextView) thankYouLayout.findViewById(R.id.thank_you)).setTypeface(Typeface.createFromAsset(fragment.getActivity().getAssets(), "lineto-brown-pro-bold.ttf"));

        TextView productNameView = (TextView) thankYouLayout.findViewById(R.id.product_name);
        productNameView.setTypeface(Typeface.createFromAsset(fragment.getActivity().getAssets(), "lineto-brown-pro-regular.ttf"));
        RatingView ratingView = (RatingView) thankYouLayout.findViewById(R.id.stars_layout);
        TextView totalReviewsView = (TextView) thankYouLayout.findViewById(R.id.total_reviews);

        productNameView.setText(fragment.productName);
        ratingView.setFilledColor(ThemeColors.getWhiteColor());
        ratingView.setEmptyColor(ThemeColors.getWhiteColor());
        ratingView.setRating(fragment.productRating);
        // reviewCount must be non-null here, since toString is called on it.
        totalReviewsView.setText(fragment.reviewCount.toString() + " " + fragment.getResources().getString(R.string.reviews_capitalized));
        totalReviewsView.setTypeface(Typeface.createFromAsset(fragment.getActivity().getAssets(), "lineto-brown-pro-regular.ttf"));

        // Uses the same 200 ms delay as the fade-in, so the zoom starts together with it.
        handler.postDelayed(new ZoomRunnable(fragment), 200);
    }

    /**
     * Both directions move the button by its own height over 300 ms. Sliding down ends by setting
     * GONE; sliding up sets VISIBLE first so the animation can be seen.
     */
    public final void slideNextButton(boolean slideUp) {
        if (!slideUp) {
            TranslateAnimation slide = new TranslateAnimation(0, 0, 0, nextButton.getHeight());
            slide.setDuration(300);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    nextButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            nextButton.startAnimation(slide);
        } else {
            nextButton.setVisibility(View.VISIBLE);

            TranslateAnimation slide = new TranslateAnimation(0, 0, nextButton.getHeight(), 0);
            slide.setDuration(300);

            nextButton.startAnimation(slide);
        }
    }

    public final void submitReview() {
        // With one card, next adds the text card instead of submitting; with two, it checks the
        // fields and submits.
        if (questions.size() != 2) {
            backButton.setAlpha(1);
            AnimationHelper.fadeAnimate(backButton, 300, 0.0f, 1.0f, null);

            // Reset so the scroll end in onScrollStateChanged keeps this new card instead of
            // removing it.
            canGoBack = true;
            questions.add(false);
            ((QuestionAdapter) getListAdapter()).notifyDataSetChanged();
            slideNextButton(true);
            updateNextButtonBackground();

            // Touch stays locked during the scroll to the new card; onScrollStateChanged enables
            // it again when the list comes to rest.
            getListView().setEnabled(false);
            getListView().smoothScrollToPositionFromTop(questions.size() - 1, 0, 300);
        } else {
            if (isReviewComplete()) {
                ProductApi api = ApiFactory.createProductApi();

                final BBXProductReviewSubmission feedback = new BBXProductReviewSubmission(reviewTitle, nickname, rating, 1, reviewText);

                // The loading card fills the space from below the header image to the bottom, with
                // a spinner centered in it. It is kept in loadingLayout so the callback or
                // RemoveOverlayRunnable can remove it.
                final RelativeLayout.LayoutParams outsideLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                outsideLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                outsideLayoutParams.addRule(RelativeLayout.BELOW, R.id.header_image);

                RelativeLayout loadingCard = new RelativeLayout(rootLayout.getContext());
                loadingCard.setLayoutParams(outsideLayoutParams);
                loadingCard.setBackgroundColor(Color.WHITE);

                RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                ProgressBar spinner = new ProgressBar(rootLayout.getContext());
                spinner.setLayoutParams(progressParams);
                loadingCard.addView(spinner);
                rootLayout.addView(loadingCard);
                loadingLayout = loadingCard;

                // The header stays above the loading card, and next and back go transparent while
                // the request runs.
                headerLayout.bringToFront();
                nextButton.setAlpha(0);
                backButton.setAlpha(0);

                // Runs asynchronously. ReviewSubmitCallback either shows the thank-you card or
                // removes the loading card and shows an error.
                api.addProductReview(feedback, productId).enqueue(new ReviewSubmitCallback(this));
            } else {
                showError(R.string.almost_there_capitalized, R.string.review_missing_fields);
            }
        }
    }

    public final boolean isReviewComplete() {
        // The body needs at least 50 characters, the title at least one, and a nickname only when
        // needsNickname is set; e.g. a 49-character body fails even with a title.
        return reviewText.length() >= 50 && reviewTitle.length() > 0 && (!needsNickname || nickname.length() > 0);
    }

    public final void updateNextButtonBackground() {
        // Acts only when completeness has changed, keeping nextEnabled in step with the drawable.
        // reverseTransition returns to the first layer, which matches the initial enabled state;
        // startTransition moves to the second.
        if (isReviewComplete() != nextEnabled) {
            nextEnabled = isReviewComplete();

            TransitionDrawable background = (TransitionDrawable) nextButton.getBackground();

            if (isReviewComplete()) {
                background.reverseTransition(300);
            } else {
                background.startTransition(300);
            }
        }
    }

    private class BackButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            goBack(ReviewFragment.this);
        }
    }

    private class NextButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            submitReview();
        }
    }

    /**
     * Same steps as CloseClickListener2, here for the form's close button.
     */
    private class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (dismissListener != null) {
                dismissListener.update();
                dismissListener = null;
            }
            getActivity().onBackPressed();
        }
    }

    /**
     * Each Boolean item becomes one ReviewListViewItem, and true selects rating mode.
     */
    public class QuestionAdapter extends ArrayAdapter<Boolean> {
        public QuestionAdapter(ArrayList<Boolean> questions) {
            super(getActivity(), 0, questions);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Views are recycled, so the fields below are reset first to clear the previous card's
            // state.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_review_question, null);
            }

            boolean isRatingView = getItem(position);

            ReviewListViewItem view = (ReviewListViewItem) convertView;
            view.built = false;
            view.availableHeight = -1;
            view.review = null;
            view.isRating = null;

            if (view.answersWrapper != null) {
                view.answersWrapper.removeAllViews();
            }

            //add extra height if in rating mode to include next button height
            int availableHeight = getListView().getHeight() - (!isRatingView ? nextButton.getHeight() : NO_POSITION);
            int dividerHeight = !isRatingView ? nextButton.getHeight() : NO_POSITION;

            view.availableHeight = availableHeight;
            view.dividerHeight = dividerHeight;
            // Content is built twice: first with only the sizes set and no fragment attached, then
            // again after the fragment and current text are handed over.
            view.buildContent();

            view.review = ReviewFragment.this;
            view.title = reviewTitle;
            view.body = reviewText;
            view.nickname = nickname;
            view.buildContent();

            view.setIsRating(isRatingView);

            return convertView;
        }
    }
}
