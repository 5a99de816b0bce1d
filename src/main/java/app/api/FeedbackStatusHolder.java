/*
 * Keeps one lazily created shared store of sample-feedback profiles, review statuses and id lists,
 * and answers box and product questions by scanning them. Each query returns false when the first
 * list it scans is null. Profiles serve the three feedback checks, reviewStatuses and reviewedIds
 * serve hasReviewed, and sampleIds serves containsSampleId.
 */
package app.api;

import com.calvitec.calvitec.models.reviews.BBXProductReviewStatus;
import com.calvitec.calvitec.models.samplestatus.BBXSampleStatus;
import com.calvitec.calvitec.models.samplestatus.BBXSampleStatusBox;
import com.calvitec.calvitec.models.samplestatus.BBXSampleStatusProfile;

import java.util.ArrayList;

public class FeedbackStatusHolder {

    public static FeedbackStatusHolder instance;

    public ArrayList<BBXSampleStatusProfile> profiles;

    public ArrayList<BBXProductReviewStatus> reviewStatuses;

    public ArrayList<Integer> sampleIds;

    public ArrayList<Integer> reviewedIds;

    public static FeedbackStatusHolder getInstance() {
        if (FeedbackStatusHolder.instance == null) {
            FeedbackStatusHolder.instance = new FeedbackStatusHolder();
        }
        return FeedbackStatusHolder.instance;
    }

    public boolean isBoxFeedbackSubmissible(Integer boxId) {
        if (profiles == null) return false;
        if (boxId == null) return false;

        for (BBXSampleStatusProfile p : profiles) {
            for (BBXSampleStatusBox b : p.getFeedbackBoxes()) {
                // A box id listed under several profiles is checked under each of them, and one
                // submissible sample in any matching box is enough.
                if (b.getIdentifier().equals(boxId)) {
                    for (BBXSampleStatus s : b.getSamples()) {
                        if (s.getIsFeedbackSubmissible()) return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean canSubmitFeedback(Integer productId) {
        if (profiles == null) return false;
        if (productId == null) return false;

        for (BBXSampleStatusProfile p : profiles) {
            for (BBXSampleStatusBox b : p.getFeedbackBoxes()) {
                for (BBXSampleStatus s : b.getSamples()) {
                    // A null sample or one without a product identifier ends the whole scan with
                    // false, even when a later sample would match.
                    if (s == null || s.getProductIdentifier() == null) return false;
                    // A sample counts only while feedback is still open: it is submissible and not
                    // yet given.
                    if (s.getProductIdentifier().equals(productId) && s.getIsFeedbackSubmissible() && !s.getIsFeedbackGiven()) return true;
                }
            }
        }
        return false;
    }

    public boolean hasFeedbackGiven(Integer productId) {
        if (profiles == null) return false;
        if (productId == null) return false;

        for (BBXSampleStatusProfile p : profiles) {
            for (BBXSampleStatusBox b : p.getFeedbackBoxes()) {
                for (BBXSampleStatus s : b.getSamples()) {
                    if (s == null || s.getProductIdentifier() == null) return false;
                    if (s.getProductIdentifier().equals(productId) && s.getIsFeedbackGiven()) return true;
                }
            }
        }
        return false;
    }

    public boolean hasReviewed(Integer productId) {
        if (reviewStatuses == null) return false;
        if (productId == null) return false;

        for (BBXProductReviewStatus r : reviewStatuses) {
            // As in the feedback scans, one incomplete status entry makes the result false without
            // consulting reviewedIds.
            if (r == null || r.getProductIdentifier() == null) return false;
            if (r.getProductIdentifier().equals(productId)) return true;
        }

        // Reached only when no status entry matched.
        return reviewedIds.contains(productId);
    }

    public boolean containsSampleId(Integer sampleId) {
        if (sampleIds == null) return false;
        // A null sampleId gives true only if the list holds a null element.
        return sampleIds.contains(sampleId);
    }

}
