/*
 * Continues the review flow after sign-in, or immediately when the user is already signed in.
 * requestLogin stores this callback in the application's analytics field and opens the auth modal.
 * onAuthSuccess clears that field, schedules a RefreshRunnable for 500 ms later and opens either
 * the feedback screen or the review screen.
 */
package app.shop;

import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.controllers.EventTracker;

import app.api.FeedbackStatusHolder;
import app.maintenance.AuthCallback;

public class ReviewDialogCallback implements AuthCallback {
    public final ReviewButtonListener reviewButtonListener;

    public ReviewDialogCallback(ReviewButtonListener reviewButtonListener) {
        this.reviewButtonListener = reviewButtonListener;
    }

    @Override
    public void onAuthSuccess() {
        BBXApplication.instance.analytics = null;
        // Posting through the button runs the refresh 500 ms later on its UI thread instead of
        // right away.
        reviewButtonListener.fragment.reviewButton.postDelayed(new RefreshRunnable(this), 500);
        FeedbackStatusHolder feedbackHelper = FeedbackStatusHolder.getInstance();
        boolean showFeedbackPrompt = feedbackHelper.canSubmitFeedback(reviewButtonListener.fragment.productId);
        boolean alreadyReviewed = feedbackHelper.hasReviewed(reviewButtonListener.fragment.productId) && !showFeedbackPrompt;
        boolean canReview = !alreadyReviewed && (reviewButtonListener.fragment.product == null || reviewButtonListener.fragment.product.isReviewable());
        boolean alreadyGivenFeedback = feedbackHelper.hasFeedbackGiven(reviewButtonListener.fragment.productId);
        // Feedback takes precedence: when feedback can be submitted, the feedback screen opens
        // even if reviewing is also allowed. When neither applies, nothing opens.
        if( showFeedbackPrompt ) {
            EventTracker.logProductFeedbackStarted(reviewButtonListener.productId, reviewButtonListener.title);
            reviewButtonListener.fragment.getNavigationActivity().showFragment(
                    FeedbackFragment.newInstance(reviewButtonListener.imageUrl, reviewButtonListener.productId,
                            reviewButtonListener.title, 1, reviewButtonListener.fragment), "modal.feedback");
        } else if (canReview) {
            EventTracker.logProductReviewStarted(reviewButtonListener.productId, reviewButtonListener.title, alreadyGivenFeedback);
            reviewButtonListener.fragment.getNavigationActivity().showFragment(
                    ReviewFragment.newInstance(reviewButtonListener.imageUrl, reviewButtonListener.productId,
                            reviewButtonListener.title, reviewButtonListener.rating, reviewButtonListener.reviewCount, reviewButtonListener.fragment), "modal.review");
        }
    }

    public void requestLogin() {
        BBXApplication.instance.analytics = this;

        reviewButtonListener.fragment.getNavigationActivity().showAuthModal();
    }
}
