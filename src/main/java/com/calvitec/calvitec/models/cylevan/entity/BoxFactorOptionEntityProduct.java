/*
 * Holds a product view that BoxFactorOptionEntity builds, with every value passed through one
 * constructor and read back through getters. There are no setters. The lists and price objects,
 * however, are stored by reference, so they stay shared with whoever passed them in.
 */
package com.calvitec.calvitec.models.cylevan.entity;

import com.calvitec.calvitec.models.cylevan.BoxFactorBrand;
import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.general.BBXPrice;

import java.util.ArrayList;

public class BoxFactorOptionEntityProduct {
    public String getBrand() {
        return brand;
    }
    private String brand;

    public Integer getBrandId() {
        return brandId;
    }
    private Integer brandId;

    public ArrayList<BoxFactorBrand> getBrands() {
        return brands;
    }
    private ArrayList<BoxFactorBrand> brands;

    public ArrayList<BBXImage> getCarouselImages() {
        return carouselImages;
    }
    private ArrayList<BBXImage> carouselImages;

    public String getDesc() {
        return desc;
    }
    private String desc;

    public ArrayList<BBXImage> getImages() {
        return images;
    }
    private ArrayList<BBXImage> images;

    /**
     * The null check matters only for callers that pass null. BoxFactorOptionEntity passes boxed
     * primitives, so these flags always arrive as true or false.
     */
    public boolean getExclusive() {
        return (this.isExclusive != null && this.isExclusive);
    }
    private Boolean isExclusive;

    public boolean getFavoritable() {
        return (this.isFavoritable != null && this.isFavoritable);
    }
    private Boolean isFavoritable;

    public boolean getFreeShipping() {
        return (this.isFreeShipping != null && this.isFreeShipping);
    }
    private Boolean isFreeShipping;

    public boolean getVisible() {
        return (this.isVisible != null &&  this.isVisible);
    }
    private Boolean isVisible;

    public Integer getReviewCount() {
        return reviewCount;
    }
    private Integer reviewCount;

    /**
     * Strings come back as stored. When the entity builds this view, title, desc and
     * shortDescription are already HTML-decoded.
     */
    public String getShortDescription() {
        return shortDescription;
    }
    private String shortDescription;

    public String getSize() {
        return size;
    }
    private String size;

    public String getSku() {
        return sku;
    }
    private String sku;

    public String getUrlKey() {
        return urlKey;
    }
    private String urlKey;

    public BBXPrice getPrice() {
        return price;
    }
    private BBXPrice price;

    public BBXPrice getValueProp() {
        return valueProp;
    }
    private BBXPrice valueProp;

    /**
     * rating stays a string, as it is in the entity, with no numeric parsing.
     */
    public String getRating() {
        return rating;
    }
    private String rating;

    public Integer getProductId() {
        return productId;
    }
    private Integer productId;

    public String getTitle() {
        return title;
    }
    private String title;

    /**
     * Parameters are positional and include runs of the same type, such as String size, sku and
     * urlKey, or BBXPrice price and valueProp, so swapping two still compiles. Any change here
     * must match the call in BoxFactorOptionEntity.getProduct.
     */
    public BoxFactorOptionEntityProduct(String brand, Integer brandId, ArrayList<BoxFactorBrand> brands, ArrayList<BBXImage> carouselImages, String desc, ArrayList<BBXImage> images, Boolean isExclusive, Boolean isFavoritable, Boolean isFreeShipping, Boolean isVisible, Integer reviewCount, String shortDescription, String size, String sku, String urlKey, BBXPrice price, BBXPrice valueProp, String rating, Integer productId, String title) {
        this.brand = brand;
        this.brandId = brandId;
        // Lists are assigned, not copied, so changes to the entity's brand or image lists also
        // show here.
        this.brands = brands;
        this.carouselImages = carouselImages;
        this.desc = desc;
        this.images = images;
        this.isExclusive = isExclusive;
        this.isFavoritable = isFavoritable;
        this.isFreeShipping = isFreeShipping;
        this.isVisible = isVisible;
        this.reviewCount = reviewCount;
        this.shortDescription = shortDescription;
        this.size = size;
        this.sku = sku;
        this.urlKey = urlKey;
        this.price = price;
        this.valueProp = valueProp;
        this.rating = rating;
        this.productId = productId;
        this.title = title;
    }
}
