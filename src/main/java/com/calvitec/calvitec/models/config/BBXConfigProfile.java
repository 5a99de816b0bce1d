/*
 * Gson-mapped profile configuration that holds the profile groups for each vertical and a list of
 * question rules. getProfileGroup finds the first vertical whose code matches and hands the group
 * index to that vertical. getRule does a linear search of the rules by question name.
 */
package com.calvitec.calvitec.models.config;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXConfigProfile {

    @SerializedName("profile_groups")
    private ArrayList<BBXConfigProfileGroupVertical> profileGroupVerticalList;

    @SerializedName("rules_list")
    private ArrayList<BBXConfigProfileRule> profileRulesList;

    /**
     * The first vertical with an equal code wins, and its getProfileGroup sorts that vertical's
     * groups before indexing. Returns null when no vertical matches. Unlike getRule, this method
     * does not check the vertical list for null.
     */
    public BBXConfigProfileGroup getProfileGroup(String verticalCode, int groupNum) {
        for (BBXConfigProfileGroupVertical vertical : profileGroupVerticalList) {
            if (vertical.getVerticalCode().equals(verticalCode)) {
                return vertical.getProfileGroup(groupNum);
            }
        }
        return null;
    }

    public ArrayList<BBXConfigProfileGroupVertical> getProfileGroupVerticalList() {
        return profileGroupVerticalList;
    }

    public ArrayList<BBXConfigProfileRule> getProfileRulesList() {
        return profileRulesList;
    }

    /**
     * A null rule list and no match both return null. When several rules share a question name,
     * the first one wins. The comparison uses String.equals, so it is case-sensitive.
     */
    public BBXConfigProfileRule getRule(String questionName) {
        if (profileRulesList == null) {
            return null;
        }

        for (BBXConfigProfileRule rule : profileRulesList) {
            if (rule.getQuestionName().equals(questionName)) {
                return rule;
            }
        }

        return null;
    }

    public void setProfileGroupVerticalList(ArrayList<BBXConfigProfileGroupVertical> profileGroupVerticalList) {
        this.profileGroupVerticalList = profileGroupVerticalList;
    }

    public void setProfileRulesList(ArrayList<BBXConfigProfileRule> profileRulesList) {
        this.profileRulesList = profileRulesList;
    }

}
