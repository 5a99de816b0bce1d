/*
 * Models one selectable option parsed by Gson, which acts as either a category or a product
 * depending on the type given to setType. Getters expose the JSON fields. The name, description
 * and short description are HTML-decoded, and nullable Booleans collapse to false. getCategory and
 * getProduct build a typed view from these values the first time they run while the matching type
 * is set, then cache it; under any other type they return null. For that reason, setType has to
 * run before either view is requested.
 */
package com.calvitec.calvitec.models.cylevan.entity;

import android.text.Html;

import com.calvitec.calvitec.models.cylevan.BoxFactorBrand;
import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.general.BBXPrice;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BoxFactorOptionEntity {
    @SerializedName("brand")
    private String brand;
    public String getBrand() {
        return brand;
    }

    @SerializedName("brand_id")
    private Integer brandId;
    public Integer getBrandId() {
        return brandId;
    }

    @SerializedName("brands")
    private ArrayList<BoxFactorBrand> brands;
    public ArrayList<BoxFactorBrand> getBrands() {
        return brands;
    }

    @SerializedName("carousel_images")
    private ArrayList<BBXImage> carouselImages;
    public ArrayList<BBXImage> getCarouselImages() {
        return carouselImages;
    }

    /**
     * Decides which of the two lazy views can be built.
     */
    public enum BoxFactorOptionEntityType {
        CATEGORY, PRODUCT
    }

    /**
     * Cached category view. It stays null until getCategory runs while the type is CATEGORY.
     */
    private BoxFactorOptionEntityCategory category;
    public BoxFactorOptionEntityCategory getCategory() {
        // The view is built only once; a later setType neither clears nor rebuilds it. The raw
        // title field is passed, so unlike getTitle, the category's title keeps any HTML entities.
        if (this.category == null && this.type == BoxFactorOptionEntityType.CATEGORY) {
            this.category = new BoxFactorOptionEntityCategory(title, getParentId(), getCategoryId());
        }
        return this.category;
    }

    @SerializedName("pim_category_id")
    private Integer categoryId;
    public Integer getCategoryId() {
        return categoryId;
    }

    @SerializedName("description")
    private String desc;
    public String getDesc() {
        return decodedString(desc);
    }

    @SerializedName("is_exclusive")
    private Boolean isExclusive;
    /**
     * A missing or null "is_exclusive" key reads as false. The other Boolean getters follow the
     * same rule.
     */
    public boolean getExclusive() {
        return (this.isExclusive != null && this.isExclusive);
    }

    @SerializedName("is_favoritable")
    private Boolean isFavoritable;
    public boolean getFavoritable() {
        return (this.isFavoritable != null && this.isFavoritable);
    }

    @SerializedName("is_free_shipping")
    private Boolean isFreeShipping;
    public boolean getFreeShipping() {
        return (this.isFreeShipping != null && this.isFreeShipping);
    }

    @SerializedName("images")
    private ArrayList<BBXImage> images;
    public ArrayList<BBXImage> getImages() {
        return images;
    }

    @SerializedName("parent_id")
    private Integer parentId;
    public Integer getParentId() {
        return parentId;
    }

    @SerializedName("price")
    private BBXPrice price;
    public BBXPrice getPrice() {
        return price;
    }

    private BoxFactorOptionEntityProduct product;
    /**
     * Returns null while the type is null or CATEGORY. For example, calling this before
     * setType(PRODUCT) builds nothing; after setType(PRODUCT), the next call creates the product
     * and caches it.
     */
    public BoxFactorOptionEntityProduct getProduct() {
        if (this.product == null && this.type == BoxFactorOptionEntityType.PRODUCT) {
            // Values go through the getters, so the product receives the decoded title,
            // description and short description, plus booleans that are never null. The argument
            // order must match the product constructor, where several neighbouring parameters
            // share a type.
            this.product = new BoxFactorOptionEntityProduct(getBrand(), getBrandId(), getBrands(), getCarouselImages(), getDesc(), getImages(), getExclusive(), getFavoritable(), getFreeShipping(), getVisible(), getReviewCount(), getShortDescription(), getSize(), getSku(), getUrlKey(), getPrice(), getValueProp(), getRating(), getProductId(), getTitle());
        }
        return this.product;
    }

    /**
     * The JSON "id" key fills productId. It is a separate value from pim_category_id, which the
     * category view uses.
     */
    @SerializedName("id")
    private Integer productId;
    public Integer getProductId() {
        return productId;
    }

    @SerializedName("rating")
    private String rating;
    public String getRating() {
        return rating;
    }

    @SerializedName("review_count")
    private Integer reviewCount;
    public Integer getReviewCount() {
        return reviewCount;
    }

    @SerializedName("short_description")
    private String shortDescription;
    public String getShortDescription() {
        return decodedString(shortDescription);
    }

    @SerializedName("size")
    private String size;
    public String getSize() {
        return size;
    }

    @SerializedName("sku")
    private String sku;
    public String getSku() {
        return sku;
    }

    @SerializedName("name")
    private String title;
    public String getTitle() {
        return decodedString(title);
    }

    /**
     * Changed through setType. It decides which lazy view getCategory and getProduct may build.
     */
    private BoxFactorOptionEntityType type;
    public BoxFactorOptionEntityType getType() {
        return type;
    }
    public void setType(BoxFactorOptionEntityType type) {
        this.type = type;
    }

    @SerializedName("url_key")
    private String urlKey;
    public String getUrlKey() {
        return urlKey;
    }

    @SerializedName("value_prop")
    private BBXPrice valueProp;
    public BBXPrice getValueProp() {
        return valueProp;
    }

    @SerializedName("is_visible")
    private Boolean isVisible;
    public boolean getVisible() {
        return (this.isVisible != null &&  this.isVisible);
    }

    /**
     * Parses the string as HTML and returns its plain text, so "A &amp; B" gives "A & B". Null
     * stays null, and parsing repeats on every call.
     */
    public String decodedString(String string) {
        String returnValue = null;
        if (string != null) {
            returnValue = Html.fromHtml(string).toString();
        }

        return returnValue;
    }
}
