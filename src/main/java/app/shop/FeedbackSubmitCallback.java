/*
 * Handles the server's answer to a product feedback submission. On failure it removes the loading
 * view, makes the back button opaque again and shows a generic error modal. On success it hides
 * the close button, marks matching cached samples in the shared FeedbackStatusHolder as already
 * reviewed, logs analytics events, adds the awarded points to the session's cached value and
 * finally shows the thank-you view.
 */
package app.shop;

import network.ApiError;

import network.ApiCallback;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.feedback.BBXProductFeedbackReviewSetConfirmation;
import com.calvitec.calvitec.models.samplestatus.BBXSampleStatus;
import com.calvitec.calvitec.models.samplestatus.BBXSampleStatusBox;
import com.calvitec.calvitec.models.samplestatus.BBXSampleStatusProfile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import app.api.FeedbackStatusHolder;
import app.api.IntegerMath;
import app.helpers.ChallengeLauncher;
import validation.IdValidator;
import retrofit2.Response;

public class FeedbackSubmitCallback extends ApiCallback {
    public final FeedbackFragment fragment;

    public FeedbackSubmitCallback(FeedbackFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void failure(ApiError error) {
        FeedbackFragment.removeLoadingView(fragment);
        // Restores full opacity so the back button is visible again after the request.
        fragment.backButton.setAlpha(1.0f);

        ChallengeLauncher.showErrorModalResources(fragment.getMainActivity(), R.string.general_error_title, R.string.load_error_body, null);
    }

    @Override
    public void success(Object o, Response response) {
        // The cast expects a review-set confirmation; its awarded points are read further down.
        BBXProductFeedbackReviewSetConfirmation confirmation = (BBXProductFeedbackReviewSetConfirmation) o;

        fragment.closeButton.setVisibility(View.GONE);

        //Mark the item as unreviewable
        FeedbackStatusHolder holder = FeedbackStatusHolder.getInstance();
        Integer productId = fragment.productId;
        ArrayList<BBXSampleStatusProfile> profiles = holder.profiles;

        // If either is null, no cached sample changes. Otherwise every sample whose identifier
        // equals productId is flipped, across all profiles and boxes, so copies in several boxes
        // are all updated.
        if (profiles != null && productId != null) {

            for (BBXSampleStatusProfile profile : profiles) {
                ArrayList<BBXSampleStatusBox> boxes = profile.getFeedbackBoxes();

                for (BBXSampleStatusBox boxesSamples : boxes) {
                    ArrayList<BBXSampleStatus> feedSamples = boxesSamples.getSamples();

                    for (BBXSampleStatus sample : feedSamples) {
                        if (sample.getProductIdentifier().equals(productId)) {
                            sample.setIsFeedbackSubmissible(Boolean.FALSE);
                            sample.setIsFeedbackGiven(Boolean.TRUE);
                        }
                    }
                }
            }
        }
    /*
          Log the submitted feedback, and log a written review as well if the user left one.
         */
        Integer productID = fragment.productId;
        String productTitle = fragment.productName;

        // Only a valid id is logged, and a missing product name is sent as "None".
        if (IdValidator.isValidId(productID)) {
            HashMap<String, String> data = new HashMap<>();

            data.put("id", String.valueOf(productID));
            data.put("name", productTitle != null ? productTitle : "None");

            EventTracker.logLocalyticsEvent(R.string.localytics_event_product_feedback_submitted, "feedback_submitted", EventTracker.currentScreen(), data);
        }

        // A written review is logged only when both the opinion and the title have at least one
        // character.
        if (fragment.opinionText.length() > 0 && fragment.titleText.length() > 0) {
            EventTracker.logProductReviewSubmitted(fragment.productId, fragment.productName, true, true);
        }

        // Manually update the cached igc value so the view reflects the awarded points.
        UserSession sessionManager = UserSession.getInstance(null);
        Integer pointsAwarded = confirmation.getPointsAwarded();
        // The cache changes only when both the award and a cached value exist; the result of
        // IntegerMath.add replaces it and the timestamp is reset to now in UTC.
        if (pointsAwarded != null) {
            Integer cachedIgc = sessionManager.cachedCode;
            if (cachedIgc != null) {
                sessionManager.cachedCode = IntegerMath.add(pointsAwarded, cachedIgc);
                sessionManager.cachedTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
            }
        }

        // An IllegalStateException from showing the thank-you view is printed and swallowed, so
        // the cache and analytics updates above still stand.
        try {
            FeedbackFragment.showThankYou(fragment, confirmation);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
