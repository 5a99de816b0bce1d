/*
 * Root of a product feedback form read from JSON, holding sections of questions and turning them
 * into one flat question list. getCompiledQuestions walks every section in order. It collapses the
 * section whose name matches isPublicReviewName into one synthetic public_review question, and it
 * drops label questions after copying their help text onto the likert questions that follow. The
 * four getPublic...UUId methods search that same section by name to recover the question and
 * answer UUIDs that the synthetic question does not carry. Every method that walks sections
 * expects sections and each section's questions to be set.
 */
package com.calvitec.calvitec.models.feedback;

import android.content.Context;

import com.calvitec.calvitec.R;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXProductFeedbackForm {

    @SerializedName("description")
    private String description;

    @SerializedName("name")
    private String name;

    @SerializedName("sections")
    private ArrayList<BBXProductFeedbackSection> sections;

    @SerializedName("title")
    private String title;

    @SerializedName("uuid")
    private String Uuid;

    /**
     * The test is a case-insensitive substring match: the section name is lower-cased and checked
     * against each entry, so a name such as Public_Product_Review_2 matches, and a null name never
     * matches.
     */
    private boolean isPublicReviewName(BBXProductFeedbackSection iSection) {

        // Section names that mark the public review section.

        String[] inputStrings = new String[] {

                "p_blica_de_producto",
                "public_product_review",
                "p_blica_sobre_el_producto",
        };

        for (String inputString : inputStrings) {

            if (iSection.getName() != null && iSection.getName().toLowerCase().contains(inputString)) {

                return true;
            }
        }

        return false;
    }

    /**
     * Each call builds a new list, but that list holds the same question objects as the sections,
     * and likert help text is overwritten on them in place. Repeated calls therefore give the same
     * result, while the form's own questions are changed.
     */
    public ArrayList<BBXProductFeedbackQuestion> getCompiledQuestions(Context iContext) {

        ArrayList<BBXProductFeedbackQuestion> returnList = new ArrayList<>();

        for (BBXProductFeedbackSection section : this.sections) {

            if (this.isPublicReviewName(section)) {

                // The public review section is collapsed into a single question.

                BBXProductFeedbackQuestion returnQuestion = new BBXProductFeedbackQuestion();

                // The synthetic question has no UUID or name, so callers get the real UUIDs from
                // the getPublicTitle and getPublicOpinion methods.
                returnQuestion.setControlType("public_review");
                // The text comes from the app's string resources, which is why a Context is
                // needed.
                returnQuestion.setText(iContext.getResources().getString(R.string.public_review_question));

                for (BBXProductFeedbackQuestion question : section.getQuestions()) {

                    // Questions are matched by a substring of their lower-cased name, so each one
                    // is expected to have a name. A title question only clears the help text, and
                    // any other question in the section is ignored.
                    if (question.getName().toLowerCase().contains("review_title")) {

                        returnQuestion.setHelpText("");

                    } else if (question.getName().toLowerCase().contains("review_opinion")) {

                        // The opinion question becomes the single answer: its text is shown as the
                        // answer text and the validations of its first answer are reused, so that
                        // question must have at least one answer. The new answer gets no UUID.
                        BBXProductFeedbackAnswer answer = new BBXProductFeedbackAnswer();
                        answer.setText(question.getText());
                        answer.setValidations(question.getAnswers().get(0).getValidations());

                        ArrayList<BBXProductFeedbackAnswer> answers = new ArrayList<>();
                        answers.add(answer);

                        // If several opinion questions match, the last one wins, because the
                        // answers list is replaced each time.
                        returnQuestion.setAnswers(answers);
                    }
                }

                // The question is added even when no opinion question was found, in which case its
                // answers stay null.
                returnList.add(returnQuestion);

            } else {

                // This state is carried across the questions of one section only and starts fresh
                // at each new section.
                Boolean moveGroupFlag = false;
                String movePassageText = "";

                for (BBXProductFeedbackQuestion question : section.getQuestions()) {

                    // The control type must be non-null here, because equals is called on it.
                    String controlType = question.getControlType();

                    // A label's help text is carried onto the likert questions that follow it.
                    if (controlType.equals("label")) {

                        // Example: label (help A), likert, likert, checkbox, likert gives help A
                        // to the first two likerts. The checkbox clears the flag, so the last
                        // likert keeps its own help text. A second label simply replaces the
                        // carried text.
                        moveGroupFlag = true;
                        movePassageText = question.getHelpText();

                    } else if (moveGroupFlag && controlType.equals("likert")) {

                        // This overwrites the question's own help text, even with null if the
                        // label had none.
                        question.setHelpText(movePassageText);

                    } else {

                        movePassageText = "";
                        moveGroupFlag = false;
                    }

                    // Labels only feed help text forward and are never returned, while every other
                    // question keeps its section order.
                    if (!question.getControlType().equals("label")) {

                        returnList.add(question);
                    }
                }
            }
        }

        return returnList;
    }

    public String getDescription() {

        return this.description;
    }

    public String getName() {

        return this.name;
    }

    /**
     * Returns the UUID of the first answer of the first review_opinion question in a matching
     * section. It returns null when there is no such section, question or answer, and the inner
     * loop returns on its first pass.
     */
    public String getPublicOpinionAnswerUUId() {

        for (BBXProductFeedbackSection section : this.sections) {

            if (this.isPublicReviewName(section)) {

                for (BBXProductFeedbackQuestion question : section.getQuestions()) {

                    if (question.getName().toLowerCase().contains("review_opinion")) {

                        for (BBXProductFeedbackAnswer answer : question.getAnswers()) {

                            return answer.getUUId();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same search as getPublicOpinionAnswerUUId, but it returns the question's own UUID.
     */
    public String getPublicOpinionQuestionUUId() {

        for (BBXProductFeedbackSection section : this.sections) {

            if (this.isPublicReviewName(section)) {

                for (BBXProductFeedbackQuestion question : section.getQuestions()) {

                    if (question.getName().toLowerCase().contains("review_opinion")) {

                        return question.getUUId();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Works like getPublicOpinionAnswerUUId, but for the first answer of the first review_title
     * question.
     */
    public String getPublicTitleAnswerUUId() {

        for (BBXProductFeedbackSection section : this.sections) {

            if (this.isPublicReviewName(section)) {

                for (BBXProductFeedbackQuestion question : section.getQuestions()) {

                    if (question.getName().toLowerCase().contains("review_title")) {

                        for (BBXProductFeedbackAnswer answer : question.getAnswers()) {

                            return answer.getUUId();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the UUID of the first review_title question in a public review section, or null if
     * there is none.
     */
    public String getPublicTitleQuestionUUId() {

        for (BBXProductFeedbackSection section : this.sections) {

            if (this.isPublicReviewName(section)) {

                for (BBXProductFeedbackQuestion question : section.getQuestions()) {

                    if (question.getName().toLowerCase().contains("review_title")) {

                        return question.getUUId();
                    }
                }
            }
        }

        return null;
    }

    public ArrayList<BBXProductFeedbackSection> getSections() {

        return this.sections;
    }

    public String getTitle() {

        return this.title;
    }

    public String getUuid() {

        return this.Uuid;
    }

    public void setDescription(String iDescription) {

        this.description = iDescription;
    }

    public void setName(String iName) {

        this.name = iName;
    }

    public void setSections(ArrayList<BBXProductFeedbackSection> iSections) {

        this.sections = iSections;
    }

    public void setTitle(String iTitle) {

        this.title = iTitle;
    }

    public void setUuid(String iUuid) {

        this.Uuid = iUuid;
    }
}
