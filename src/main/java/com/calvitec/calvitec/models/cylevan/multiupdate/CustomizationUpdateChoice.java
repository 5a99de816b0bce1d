/*
 * Carries one choice id and option id pair, sent as choice_id and option_id; it has no getters, so
 * its values are read only through serialization.
 */
package com.calvitec.calvitec.models.cylevan.multiupdate;

import com.google.gson.annotations.SerializedName;

public class CustomizationUpdateChoice {
    @SerializedName("choice_id")
    private Integer choiceId;
    @SerializedName("option_id")
    private Integer optionId;

    public CustomizationUpdateChoice(Integer choiceId, Integer optionId) {
        this.choiceId = choiceId;
        this.optionId = optionId;
    }
}
