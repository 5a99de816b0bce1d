/*
 * One choice inside a filter group. Brand options carry a brand id as identifier and SortOrder
 * NONE; sort options carry identifier 0 and the order they apply. Selection starts false and is
 * the only state with a setter.
 */
package com.calvitec.calvitec.models.shop;

public class BBXShopFilterOption {
    private Integer identifier;
    private boolean isSelected = false;
    private String title;
    private BBXFilterCollection.SortOrder type;

    public BBXShopFilterOption(String title, Integer identifier, BBXFilterCollection.SortOrder type) {
        this.title = title;
        this.identifier = identifier;
        this.type = type;
    }

    public Integer getIdentifier() {
        return this.identifier;
    }

    public String getTitle() {
        return this.title;
    }

    public BBXFilterCollection.SortOrder getType() {
        return this.type;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
