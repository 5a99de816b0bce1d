/*
 * Collects the responses to submit for a profile, serialized as one JSON list under responses.
 * Callers can add a response, check for one by answer id, and remove every response with a given
 * answer id.
 */
package com.calvitec.calvitec.models.profile;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXProfileSubmission {

    @SerializedName("responses") private ArrayList<BBXProfileResponse> responses;

    /**
     * The list is never created here, so setResponses or Gson must supply it before the first add.
     */
    public void addResponse(BBXProfileResponse response) {
        this.responses.add(response);
    }
    public ArrayList<BBXProfileResponse> getResponses() {
        return this.responses;
    }
    public boolean hasResponse(Integer answerId) {
        for (BBXProfileResponse response : this.responses) {
            if (response.getAnswerId().equals(answerId)) {
                return true;
            }
        }
        return false;
    }
    public void removeResponse(Integer answerId) {
        // Walks backwards so that removing index i does not shift entries still to be checked.
        // Every match is removed, not just the first.
        for (int i = this.responses.size()-1; i >= 0; i--) {
            BBXProfileResponse response = this.responses.get(i);
            if (response.getAnswerId().equals(answerId)) {
                this.responses.remove(i);
            }
        }
    }
    public void setResponses(ArrayList<BBXProfileResponse> responses) {
        this.responses = responses;
    }

}
