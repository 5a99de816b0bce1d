/*
 * Model of one section of a feedback form, read from JSON, with identifying fields and an ordered
 * list of questions. BBXProductFeedbackForm checks the name to find the public review section and
 * walks the question list in order, so both are expected to be present when the form is compiled.
 */
package com.calvitec.calvitec.models.feedback;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXProductFeedbackSection {

    @SerializedName("description")
    private String description;

    @SerializedName("id")
    private Integer identifier;

    /**
     * BBXProductFeedbackForm.isPublicReviewName matches this by case-insensitive substring, and a
     * null name means the section is treated as an ordinary one.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("questions")
    private ArrayList<BBXProductFeedbackQuestion> questions;

    @SerializedName("title")
    private String title;

    public String getDescription() {

        return this.description;
    }

    public Integer getIdentifier() {

        return this.identifier;
    }

    public String getName() {

        return this.name;
    }

    public ArrayList<BBXProductFeedbackQuestion> getQuestions() {

        return this.questions;
    }

    public String getTitle() {

        return this.title;
    }

    public void setDescription(String iDescription) {

        this.description = iDescription;
    }

    public void setIdentifier(Integer iIdentifier) {

        this.identifier = iIdentifier;
    }

    public void setName(String iName) {

        this.name = iName;
    }

    public void setQuestions(ArrayList<BBXProductFeedbackQuestion> iQuestions) {

        this.questions = iQuestions;
    }

    public void setTitle(String iTitle) {

        this.title = iTitle;
    }
}
