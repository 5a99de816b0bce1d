/*
 * Copies the subscription profiles from a successful response into the holder given at
 * construction. Failures and null responses leave holder.profiles as it was.
 */
package app.api;

import com.calvitec.calvitec.models.wrappers.BBXSampleStatusProfileCollection;
import network.ApiCallback;
import network.ApiError;

public class SubscriptionProfilesCallback extends ApiCallback {
    public final FeedbackStatusHolder holder;

    public SubscriptionProfilesCallback(FeedbackStatusHolder holder) {
        super();

        this.holder = holder;
    }

    @Override
    public void failure(ApiError error) {
        // empty
    }

    @Override
    public void success(Object response, retrofit2.Response ignore) {
        BBXSampleStatusProfileCollection profiles = (BBXSampleStatusProfileCollection) response;
        if (profiles != null) {
            holder.profiles = profiles.getSubscriptionProfiles();
        }
    }
}
