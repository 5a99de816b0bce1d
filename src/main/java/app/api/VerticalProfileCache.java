/*
 * Holds downloaded vertical profiles in a static list and answers questions about them using the
 * config's profile rules. loadProfile returns a listed profile or fetches it, either replacing the
 * entry with the same vertical code or appending. findProfile is the lookup the other methods rely
 * on. isQuestionSatisfied and isQuestionVisible combine a question's answers with its config rule.
 * saveProfileQuestion updates local answers at once, cascades SKIP_AND_ANSWER rules into further
 * saves, and sends the submission with retries.
 */
package app.api;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.config.BBXConfig;
import com.calvitec.calvitec.models.config.BBXConfigProfileRule;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.profile.BBXProfileAnswer;
import com.calvitec.calvitec.models.profile.BBXProfileQuestion;
import com.calvitec.calvitec.models.profile.BBXProfileResponse;
import com.calvitec.calvitec.models.profile.BBXProfileSubmission;
import com.calvitec.calvitec.models.profile.BBXVerticalProfile;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class VerticalProfileCache {
    /**
     * The list is shared by all callers and created lazily on first lookup or load; it may hold
     * null entries, which lookups skip.
     */
    public static ArrayList<BBXVerticalProfile> profiles;

    /**
     * This iterates through all of the profiles available and returns the one matching
     * with the given verticalCode.
     *
     * @param verticalCode The {@link BBXVertical} code to retrieve the profile for
     * @return The matched {@link BBXVerticalProfile}, or null if none matches
     */
    public static BBXVerticalProfile findProfile(String verticalCode) {
        if (profiles == null)
            profiles = new ArrayList<>();

        for (BBXVerticalProfile profile : profiles) {
            if (profile == null || profile.getVertical() == null)
                continue;

            // The first match in list order wins.
            if (profile.getVertical().getVerticalCode().equals(verticalCode))
                return profile;
        }

        return null;
    }

    /**
     * This retrieves the profile for the vertical code given and runs the given callback.
     *
     * @param verticalCode The {@link BBXVertical} code to retrieve the profile for
     * @param listener     The callback to run with the profile
     */
    public static void loadProfile(final String verticalCode, final ApiCallback<BBXVerticalProfile> listener) {
        // A null code fails with a null error and never calls the server.
        if (verticalCode == null) {
            if (listener != null)
                listener.failure(null);
        } else {
            final BBXVerticalProfile profile = findProfile(verticalCode);
            // A cached profile is returned at once, with a null response, and is not refreshed.
            if (profile != null) {
                if (listener != null)
                    listener.success(profile, null);

            } else {
                ApiFactory.createUserApi().getVerticalProfileQuestions(verticalCode).enqueue(new ApiCallback<BBXVerticalProfile>() {
                    @Override
                    public void success(BBXVerticalProfile bbxVerticalProfile, Response response) {
                        if (profiles == null)
                            profiles = new ArrayList<>();

                        // Try to find the profile and replace it.
                        int idx = profiles.size() - 1;
                        // The scan runs from the end, so the last entry with the same vertical
                        // code is the one replaced. An entry whose vertical data throws is logged
                        // and skipped.
                        while (idx >= 0) {
                            BBXVerticalProfile selectedProfile = profiles.get(idx);

                            if (selectedProfile == null) {
                                idx -= 1;
                                continue;
                            }

                            try {
                                if (selectedProfile.getVertical().getVerticalCode().equals(bbxVerticalProfile.getVertical().getVerticalCode())) {
                                    profiles.remove(idx);
                                    profiles.add(idx, bbxVerticalProfile);

                                    // Find the questions and order them.
                                    bbxVerticalProfile.orderQuestions();
                                    // Breaking leaves idx at the replaced slot, which stops the
                                    // append below.
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            --idx;
                        }

                        // Failed to replace, still add.
                        if (idx < 0) {
                            bbxVerticalProfile.orderQuestions();
                            profiles.add(bbxVerticalProfile);
                        }

                        if (listener != null) {
                            listener.success(bbxVerticalProfile, response);
                        }
                    }

                    @Override
                    public void failure(ApiError apiError) {
                        if (listener != null) {
                            listener.failure(apiError);
                        }
                    }
                });
            }
        }
    }

    /**
     * A vertical with no cached profile counts as answered.
     */
    public static boolean isProfileAnswered(String verticalCode) {
        BBXVerticalProfile profile = findProfile(verticalCode);
        if (profile == null)
            return true;

        return profile.hasResponse();
    }

    /**
     * Date questions always pass, and every question passes when no config is loaded. Otherwise a
     * question passes when it has a response in its answer set or is multiselect. A rule adds one
     * more passing case, a SKIPPABLE action.
     */
    public static boolean isQuestionSatisfied(BBXProfileQuestion question) {
        if ( question.isDateQuestion() ) {
            return true;
        }

        BBXConfig config = ConfigManager.getConfig();
        if (config == null)
            return true;

        BBXConfigProfileRule rule = config.getProfile().getRule(question.getName());
        if (rule == null) {
            if (question.hasResponseInAnswerSet() || question.getControlType() == BBXProfileQuestion.ControlType.MULTISELECT) {
                return true;
            }
        } else {
            if (rule.getAction().equals(BBXConfigProfileRule.Action.SKIPPABLE) || question.hasResponseInAnswerSet() || question.getControlType() == BBXProfileQuestion.ControlType.MULTISELECT) {
                return true;
            }
        }

        return false;
    }

    public static boolean isQuestionVisible(String verticalCode, BBXProfileQuestion question) {
        BBXConfig config = ConfigManager.getConfig();
        if (config == null)
            return true;

        BBXConfigProfileRule rule = config.getProfile().getRule(question.getName());
        if (rule == null)
            return true;

        // Both skip actions hide the question when the dependency question in this vertical's
        // cached profile holds the rule's dependency answer; with no dependency named, it stays
        // visible. SHOW_ONCE shows a question only until it has a response.
        BBXVerticalProfile profile = findProfile(verticalCode);
        switch (rule.getAction()) {
            case SKIP_AND_ANSWER:
            case SKIP:
                if (rule.getDependency() != null)
                    return !profile.getQuestion(rule.getDependency()).hasAnswer(rule.getDependencyAnswerId());

                break;

            case SHOW_ONCE:
                return !question.hasResponseInAnswerSet();

            default:
                break;
        }

        return true;
    }

    /**
     * Runs in three stages. First it logs the answer event, using "None" for a null id or code.
     * Next, for each SKIP_AND_ANSWER rule that depends on this question and whose dependency
     * answer is in the submission, it saves the rule's answer on the target question through a
     * recursive call with no listener, which can cascade in turn. Last, it stores the submission
     * locally and sends it.
     */
    public static void saveProfileQuestion(final String verticalCode, final BBXProfileQuestion question, BBXProfileSubmission submission, final ApiCallback<BBXProfileQuestion> listener) {
        final Integer questionId = question.getIdentifier();

        HashMap<String, String> eventDetails = new HashMap<>();
        eventDetails.put("question_id", (questionId != null) ? String.valueOf(questionId) : "None");
        eventDetails.put("vertical_code", (verticalCode != null) ? verticalCode : "None");

        //Track Event
        EventTracker.logLocalyticsEvent( R.string.localytics_event_profile_question_answered, "question_answered", "profile", eventDetails );

        BBXConfig config = ConfigManager.getConfig();
        if (config != null) {
            for (BBXConfigProfileRule rule: config.getProfile().getProfileRulesList()) {
                if (rule.getDependency() != null && rule.getDependency().equals(question)) {
                    for (BBXProfileResponse response: submission.getResponses()) {
                        if (response.getAnswerId().equals(rule.getDependencyAnswerId())) {
                            if (rule.getAction().equals(BBXConfigProfileRule.Action.SKIP_AND_ANSWER)) {
                                BBXProfileQuestion questionToAnswer = findProfile(verticalCode).getQuestion(rule.getQuestionName());
                                if ( questionToAnswer == null ) {
                                    // A rule naming a question missing from the profile is skipped
                                    // for this response.
                                    continue;
                                }

                                BBXProfileAnswer answer = questionToAnswer.getAnswer(rule.getAnswerId());

                                BBXProfileSubmission newSubmission = new BBXProfileSubmission();
                                newSubmission.setResponses(questionToAnswer.getResponses());

                                // A single-response question gets only the rule's answer,
                                // replacing its current one, unless it already holds that answer.
                                // A multi-response question has the answer toggled: removed if
                                // present, added if not.
                                if (!questionToAnswer.allowsMultipleResponses()){
                                    // Just add and send
                                    if (!newSubmission.hasResponse(answer.getIdentifier())) {
                                        BBXProfileResponse newResponse = new BBXProfileResponse();
                                        newResponse.setAnswerId(answer.getIdentifier());

                                        newSubmission.setResponses(new ArrayList<BBXProfileResponse>());
                                        newSubmission.getResponses().add(newResponse);
                                    }
                                } else {
                                    // If already responded, remove.
                                    if (newSubmission.hasResponse(answer.getIdentifier())) {
                                        newSubmission.removeResponse(answer.getIdentifier());
                                    } else {
                                        // Else, add it.
                                        BBXProfileResponse newResponse = new BBXProfileResponse();
                                        newResponse.setAnswerId(answer.getIdentifier());
                                        newSubmission.addResponse(newResponse);
                                    }
                                }

                                saveProfileQuestion(verticalCode, questionToAnswer, newSubmission, null);
                            }
                        }
                    }
                }
            }
        }

        // Update the current question's local value.
        final BBXProfileSubmission finalSubmission = submission;

        // Applying the submission before the request lets the cached profile show the answer while
        // the save is in flight.
        updateQuestionResponses(verticalCode, questionId, finalSubmission);

        // We rip out the listener for a bit here and use our own internal one to change the responses.
        final BBXCallback<BBXProfileQuestion> callback = new BBXCallback<BBXProfileQuestion>() {
            @Override
            public void success(BBXProfileQuestion bbxSubmission, Response response) {
                BBXProfileQuestion resultQuestion = bbxSubmission;

                // The same submission is reapplied rather than the server's question; the server's
                // question is then passed to the listener.
                updateQuestionResponses(verticalCode, questionId, finalSubmission);

                if (listener != null)
                    listener.success(resultQuestion, response);
            }

            @Override
            public void failure(ApiError apiError) {
                // With a retry count of 3, the request is sent up to four times. Counts 3, 2 and 1
                // each resend, and a failure at 0 reaches the listener.
                if (getRetryCount() == 0) {
                    if (listener != null) {
                        listener.failure(apiError);
                    }
                } else {
                    setRetryCount(getRetryCount() - 1);
                    // Enqueuing this same callback carries the decremented count over to the next
                    // attempt.
                    ApiFactory.createUserApi().putVerticalProfileQuestion(verticalCode, questionId, finalSubmission).enqueue(this);
                }
            }
        };
        callback.setRetryCount(3);

        ApiFactory.createUserApi().putVerticalProfileQuestion(verticalCode, questionId, finalSubmission).enqueue(callback);
    }

    /**
     * Does nothing when the profile or the question is not cached.
     */
    public static void updateQuestionResponses(String verticalCode, Integer questionId, BBXProfileSubmission submission) {
        BBXVerticalProfile profile = findProfile(verticalCode);
        if (profile != null) {
            BBXProfileQuestion profileQuestion = profile.getQuestion(questionId);
            if (profileQuestion != null) {
                profileQuestion.update(submission.getResponses());
            }
        }
    }
}
