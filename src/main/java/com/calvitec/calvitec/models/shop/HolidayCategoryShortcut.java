/*
 * Holds a shortcut to a category as a category id, an image id and a name, set in the constructor
 * and changeable through setters. ID_SUBSCRIPTION_GIFTS is a fixed negative id that this class
 * only declares and never checks.
 */
package com.calvitec.calvitec.models.shop;

public class HolidayCategoryShortcut {
    public static final int ID_SUBSCRIPTION_GIFTS = -2;
    private int categoryId;
    private int imageId;
    private String name;

    public HolidayCategoryShortcut(int categoryId, int imageId, String name) {
        this.categoryId = categoryId;
        this.imageId = imageId;
        this.name = name;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public int getImageId() {
        return this.imageId;
    }

    public String getName() {
        return this.name;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
