package com.calvitec.calvitec.models.cylevan.multiupdate;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a multi-choice update: each entry moves an existing choice to another option.
 */
public class CustomizationUpdate {
    @SerializedName("choices")
    private ArrayList<CustomizationUpdateChoice> choices;

    public CustomizationUpdate(ArrayList<CustomizationUpdateChoice> choices) {
        this.choices = choices;
    }
}
