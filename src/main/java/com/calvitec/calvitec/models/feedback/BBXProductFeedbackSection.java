package com.calvitec.calvitec.models.feedback;

import java.util.ArrayList;

import y9.b_2;

/**
 * The name is what BBXProductFeedbackForm matches to find the public review section. questions
 * starts null, and getCompiledQuestions iterates it without a check.
 */
public class BBXProductFeedbackSection {

    @b_2("description")
    private String description;

    @b_2("id")
    private Integer identifier;

    @b_2("name")
    private String name;

    @b_2("questions")
    private ArrayList<BBXProductFeedbackQuestion> questions;

    @b_2("title")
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
