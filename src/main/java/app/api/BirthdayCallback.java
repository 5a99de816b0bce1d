/*
 * Copies a birthday from a vertical profile response into the caller's attributes map. success
 * walks the profile's questions in order and takes the first date question whose responses give a
 * non-null date. It stores that date as a yyyy-MM-dd string under "UserBirthday". A null profile,
 * a profile with no dated answer, or a failed request leaves the map as it was.
 */
package app.api;

import com.calvitec.calvitec.models.profile.BBXProfileQuestion;
import com.calvitec.calvitec.models.profile.BBXProfileResponse;
import com.calvitec.calvitec.models.profile.BBXVerticalProfile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import network.ApiCallback;
import network.ApiError;

import retrofit2.Response;

public class BirthdayCallback extends ApiCallback {

    public final Map attributes;

    public BirthdayCallback(Map attributes) {
        this.attributes = attributes;
    }

    @Override
    public void success(Object object, Response response) {
        final BBXVerticalProfile verticalProfile = (BBXVerticalProfile) object;
        if (verticalProfile != null) {
            final Map finalAttributes = attributes;
            Iterator<BBXProfileQuestion> questionIt = verticalProfile.getQuestions().iterator();
            while (questionIt.hasNext()) {
                BBXProfileQuestion question = questionIt.next();
                if (question.isDateQuestion()) {
                    Iterator<BBXProfileResponse> responseIt =
                            question.getResponses().iterator();
                    while (responseIt.hasNext()) {
                        final Date date = responseIt.next().getValueAsDate();
                        if (date != null) {
                            // A fixed US locale gives the same digits and pattern whatever the
                            // device locale, and month and day are zero-padded, so the string
                            // always has ten characters.
                            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
                            finalAttributes.put("UserBirthday", formatter.format(date));
                            // Returning here means only the first dated answer is used, and no
                            // later question or response is read.
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void failure(ApiError error) {

    }
}
