/*
 * Holds a category option's title, parent id and category id, set once in the constructor, with no
 * getters.
 */
package com.calvitec.calvitec.models.cylevan.entity;

public class BoxFactorOptionEntityCategory {
    private String title;
    private Integer parentId;
    private Integer categoryId;

    public BoxFactorOptionEntityCategory(String title, Integer parentId, Integer categoryId) {
        this.title = title;
        this.parentId = parentId;
        this.categoryId = categoryId;
    }
}
