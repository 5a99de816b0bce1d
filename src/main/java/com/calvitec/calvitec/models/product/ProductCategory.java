package com.calvitec.calvitec.models.product;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductCategory {

    @SerializedName("id")
    private Integer categoryId;
    @SerializedName("children")
    private ArrayList<ProductCategory> children;
    @SerializedName("description")
    private String details;
    @SerializedName("parent_id")
    private Integer parentCategoryId;
    @SerializedName("position")
    private Integer position;
    @SerializedName("is_visible")
    private Boolean isVisible;
    /**
     * Only setProducts assigns this field in this class, and unlike the other fields it carries no
     * b_2 annotation.
     */
    private ArrayList<Product> products;
    @SerializedName("url")
    private String slug;
    @SerializedName("title")
    private String title;
    @SerializedName("vertical")
    private String verticalCode;

    /**
     * Searches this subtree depth-first, checking this node before its children and the children
     * in list order, so with duplicate ids the first one reached wins. A null id returns null
     * without searching.
     */
    public ProductCategory getChild(Integer categoryId) {
        if (categoryId == null)
            return null;

        /**
         * If this object's ID is the same as the one we're searching for
         */
        if (categoryId.equals(this.categoryId)) {
            return this;
        }

        /**
         * Make a check if a child is what we're searching for
         */
        if (children != null) {
            for (ProductCategory child : children) {
                ProductCategory hit = child.getChild(categoryId);

                if (hit != null)
                    return hit;
            }
        }

        /**
         * Nothing was found so return null
         */

        return null;
    }

    /**
     * @return The categoryId value.
     */
    public Integer getCategoryId() {
        return this.categoryId;
    }

    /**
     * @return The children value.
     */
    public ArrayList<ProductCategory> getChildren() {
        return this.children;
    }

    /**
     * This method traverses the tree until it finds a match on the categoryId
     * and returns the children of that object
     */
    public ArrayList<ProductCategory> getChildrenOf(Integer categoryId) {
        // A node whose children are null stops here even if its own id matches, so a leaf category
        // always yields an empty list.
        if (categoryId == null || children == null)
            return new ArrayList<>();

        if (categoryId.equals(this.categoryId)) {
            return this.children;
        }

        /**
         * Make a check if a child is what we're searching for
         */
        if (children != null) {
            for (ProductCategory child : children) {
                ArrayList<ProductCategory> hit = child.getChildrenOf(categoryId);

                // Empty results are skipped, so a match with no children does not end the search.
                // Later siblings are still tried, and a later node with the same id can win.
                if (hit != null && hit.size() > 0)
                    return hit;
            }
        }

        return new ArrayList<>();
    }

    /**
     * @return The details value.
     */
    public String getDetails() {
        return this.details;
    }

    /**
     * @return The parentCategoryId value.
     */
    public Integer getParentCategoryId() {
        return this.parentCategoryId;
    }

    /**
     * @return The position value.
     */
    public Integer getPosition() {
        return this.position;
    }

    /**
     * @return The products value.
     */
    public ArrayList<Product> getProducts() {
        return this.products;
    }

    /**
     * @return The slug value.
     */
    public String getSlug() {
        return this.slug;
    }

    /**
     * @return The title value.
     */
    public String getTitle() {
        return this.title;
    }

    public String getVerticalCode() {
        return verticalCode;
    }

    public Boolean getVisible() {
        return this.isVisible;
    }

    /**
     * @param categoryId The categoryId value.
     */
    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * @param children The children value.
     */
    public void setChildren(ArrayList<ProductCategory> children) {
        this.children = children;
    }

    /**
     * @param details The details value.
     */
    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * @param parentCategoryId The parentCategoryId value.
     */
    public void setParentCategoryId(Integer parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    /**
     * @param position The position value.
     */
    public void setPosition(Integer position) {
        this.position = position;
    }

    /**
     * @param products The products value.
     */
    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    /**
     * @param slug The slug value.
     */
    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * @param title The title value.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setVerticalCode(String verticalCode) {
        this.verticalCode = verticalCode;
    }

    public void setVisible(Boolean visible) {
        isVisible = visible;
    }
}
