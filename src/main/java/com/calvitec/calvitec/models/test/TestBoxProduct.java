/*
 * Holds one sample product that Gson maps from JSON, as listed under a box's samples. It carries a
 * brands list of the nested TestBrand type, BBXImage pictures and a BBXPrice price. Each field is
 * filled from the key named in its @SerializedName, and the accessors only read or replace the
 * stored values, with no checks or copies. The flags use the Boolean wrapper, so an absent key
 * yields null, and unboxing such a value into a boolean throws NullPointerException.
 */
package com.calvitec.calvitec.models.test;

import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.general.BBXPrice;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class TestBoxProduct {

    /**
     * Brand entry from the product's brands array, mapped key by key like its outer class. It is a
     * non-static inner class, so building one in code needs an enclosing product, written as
     * product.new TestBrand().
     */
    public class TestBrand {

        @SerializedName("id")
        private Integer brandId;

        @SerializedName("image_url")
        private String imageUrl;

        @SerializedName("name")
        private String name;

        @SerializedName("url_key")
        private String urlKey;

        @SerializedName("vertical_name")
        private String verticalName;

        public Integer getBrandId() { return this.brandId; }
        public String getImageUrl() { return this.imageUrl; }
        public String getName() { return this.name; }
        public String getUrlKey() { return this.urlKey; }
        public String getVerticalName() { return this.verticalName; }

        public void setBrandId(Integer brandId) { this.brandId = brandId; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public void setName(String name) { this.name = name; }
        public void setUrlKey(String urlKey) { this.urlKey = urlKey; }
        public void setVerticalName(String verticalName) { this.verticalName = verticalName; }
    }

    @SerializedName("brands")
    private ArrayList<TestBrand> brands;

    @SerializedName("has_options")
    private Boolean hasOptions;

    /**
     * The single image and the images list come from separate keys and are filled independently.
     * Nothing keeps them consistent, so either one can be null while the other is set.
     */
    @SerializedName("image")
    private BBXImage image;

    @SerializedName("images")
    private ArrayList<BBXImage> images;

    @SerializedName("is_exclusive")
    private Boolean isExclusive;

    @SerializedName("is_favoritable")
    private Boolean isFavoritable;

    @SerializedName("is_favorite")
    private Boolean isFavorite;

    @SerializedName("is_free_shipping")
    private Boolean isFreeShipping;

    @SerializedName("is_reviewable")
    private Boolean isReviewable;

    @SerializedName("name")
    private String name;

    @SerializedName("price")
    private BBXPrice price;

    /**
     * The JSON key id fills this field, so a product's identity comes from that key and not from
     * url_key.
     */
    @SerializedName("id")
    private Integer productId;

    /**
     * The rating is kept as a String, so any numeric comparison or averaging needs the caller to
     * parse it first and handle null.
     */
    @SerializedName("rating")
    private String rating;

    /**
     * Stays null, not zero, when the key is absent.
     */
    @SerializedName("review_count")
    private Integer reviewCount;

    @SerializedName("type")
    private String type;

    @SerializedName("url_key")
    private String urlKey;

    /**
     * Getters return the stored references, so edits made through the lists from getBrands or
     * getImages change this product directly.
     */
    public ArrayList<TestBrand> getBrands() { return this.brands; }
    public Boolean getHasOptions() { return this.hasOptions; }
    public BBXImage getImage() { return this.image; }
    public ArrayList<BBXImage> getImages() { return this.images; }
    public Boolean getIsExclusive() { return this.isExclusive; }
    public Boolean getIsFavoritable() { return this.isFavoritable; }
    public Boolean getIsFavorite() { return this.isFavorite; }
    public Boolean getIsFreeShipping() { return this.isFreeShipping; }
    public Boolean getIsReviewable() { return this.isReviewable; }
    public String getName() { return this.name; }
    public BBXPrice getPrice() { return this.price; }
    public Integer getProductId() { return this.productId; }
    public String getRating() { return this.rating; }
    public Integer getReviewCount() { return this.reviewCount; }
    public String getType() { return this.type; }
    public String getUrlKey() { return this.urlKey; }

    public void setBrands(ArrayList<TestBrand> brands) { this.brands = brands; }
    public void setHasOptions(Boolean hasOptions) { this.hasOptions = hasOptions; }
    public void setImage(BBXImage image) { this.image = image; }
    public void setImages(ArrayList<BBXImage> images) { this.images = images; }
    public void setIsExclusive(Boolean isExclusive) { this.isExclusive = isExclusive; }
    public void setIsFavoritable(Boolean isFavoritable) { this.isFavoritable = isFavoritable; }
    public void setIsFavorite(Boolean isFavorite) { this.isFavorite = isFavorite; }
    public void setIsFreeShipping(Boolean isFreeShipping) { this.isFreeShipping = isFreeShipping; }
    public void setIsReviewable(Boolean isReviewable) { this.isReviewable = isReviewable; }
    public void setName(String name) { this.name = name; }
    public void setPrice(BBXPrice price) { this.price = price; }
    public void setProductId(Integer productId) { this.productId = productId; }
    public void setRating(String rating) { this.rating = rating; }
    public void setReviewCount(Integer reviewCount) { this.reviewCount = reviewCount; }
    public void setType(String type) { this.type = type; }
    public void setUrlKey(String urlKey) { this.urlKey = urlKey; }

}
