/*
 * Gson-mapped profile groups for one vertical code. getProfileGroup sorts the list in place by
 * each group's sort order and then picks by position, so an index refers to sorted order, not the
 * order in which the groups arrived.
 */
package com.calvitec.calvitec.models.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.google.gson.annotations.SerializedName;

public class BBXConfigProfileGroupVertical {

    @SerializedName("vertical")
    private String verticalCode;

    @SerializedName("groups")
    private ArrayList<BBXConfigProfileGroup> groupList;

    public ArrayList<BBXConfigProfileGroup> getGroupList() {
        return groupList;
    }

    /**
     * groupNum is a position after sorting, not a group id. With sort orders 3, 1, 2, index 0
     * returns the group whose order is 1. An index equal to or past the size returns null.
     */
    public BBXConfigProfileGroup getProfileGroup(int groupNum) {
        orderGroups();

        return groupNum >= groupList.size() ? null : groupList.get(groupNum);
    }

    public String getVerticalCode() {
        return verticalCode;
    }

    /**
     * Sorts groupList in place, so anyone holding this list sees the new order. Collections.sort
     * is stable, so groups with equal sort orders keep their previous relative order.
     */
    public void orderGroups() {
        Collections.sort(groupList, new GroupComparator());
    }

    public void setGroupList(ArrayList<BBXConfigProfileGroup> groupList) {
        this.groupList = groupList;
    }

    public void setVerticalCode(String verticalCode) {
        this.verticalCode = verticalCode;
    }

    /**
     * Orders groups by getSortOrder().compareTo, so every group's sort order must be non-null.
     */
    public class GroupComparator implements Comparator<BBXConfigProfileGroup> {
        @Override
        public int compare(BBXConfigProfileGroup A, BBXConfigProfileGroup B) {
            return A.getSortOrder().compareTo(B.getSortOrder());
        }
    }
}
