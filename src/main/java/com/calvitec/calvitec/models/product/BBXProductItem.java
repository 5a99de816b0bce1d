/*
 * Models one product record as Gson reads it from JSON, with boxed fields so that a missing key
 * leaves null rather than a primitive default. The constructor fills a subset of fields for items
 * built in code. generateFeedItem turns the record into a BBXFeedItem by taking the PDP image from
 * the nested BBXProductImageSet, passing the prices and flags through, and then copying the
 * exclusive flag and option id through setters.
 */
package com.calvitec.calvitec.models.product;

import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.general.BBXPrice;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class BBXProductItem {

  /**
   * Raw availability text is kept as received; no conversion to Product.Availability happens here.
   */
  @SerializedName("availability")
  private String availability;
  @SerializedName("brand_id")
  private Integer brandId;
  @SerializedName("brand_name")
  private String brandName;
  @SerializedName("category_ids")
  private ArrayList<Integer> categoryIds;
  @SerializedName("description")
  private String description;
  @SerializedName("details_html")
  private String detailsHtml;
  @SerializedName("expert_take")
  private String expertTake;
  @SerializedName("how_to_use")
  private String howToUse;
  /**
   * The JSON key is "id", so the value lands in productId, and generateFeedItem passes it on as
   * the feed item's id.
   */
  @SerializedName("id")
  private Integer productId;
  /**
   * Null when the JSON has no images object; generateFeedItem checks this before reading the PDP
   * image.
   */
  @SerializedName("images")
  private BBXProductImageSet images;
  @SerializedName("is_favoritable")
  private Boolean isFavoritable;
  @SerializedName("is_favorite")
  private Boolean isFavorite;
  @SerializedName("is_exclusive")
  private Boolean isExclusive;
  @SerializedName("is_free_shipping")
  private Boolean isFreeShipping;
  @SerializedName("is_reviewable")
  private Boolean isReviewable;
  @SerializedName("max_sale_qty")
  private Integer maxSaleQuantity;
  @SerializedName("option_id")
  private Integer optionId;
  /**
   * Gson matches this key exactly as written, so the JSON must spell it optionName in camelCase
   * for the field to be filled.
   */
  @SerializedName("optionName")
  private String optionName;
  @SerializedName("price")
  private BBXPrice price;
  @SerializedName("rating")
  private Float rating;
  @SerializedName("rating_purchased")
  private Float ratingPurchased;
  @SerializedName("rating_sampled")
  private Float ratingSampled;
  @SerializedName("rating_weighted")
  private Float ratingWeighted;
  @SerializedName("review_count")
  private Integer reviewCount;
  @SerializedName("size")
  private String size;
  @SerializedName("sku")
  private String sku;
  @SerializedName("slug")
  private String slug;
  /**
   * No setter or getter touches this field, so only Gson fills it; it reaches the feed item as the
   * argument after price.
   */
  @SerializedName("special_price")
  private BBXPrice specialPrice;
  @SerializedName("title")
  private String title;
  @SerializedName("weighted_rating_sf")
  private Float weightedRatingSF;

  /**
   * Gson does not run this constructor when it deserializes a class with no no-argument
   * constructor, so the false and 0 defaults below apply only to items built in code; deserialized
   * items keep null for absent keys.
   */
  public BBXProductItem(BBXProductImageSet images, String title, Float rating, BBXPrice price,
      Integer productId, Boolean isFavoritable, Boolean isFavorite, Boolean isReviewable,
      Integer reviewCount, Boolean isFreeShipping) {
    this.images = images;
    this.title = title;
    this.rating = rating;
    this.price = price;
    this.productId = productId;
    this.isFavoritable = isFavoritable;
    this.isFavorite = isFavorite;
    this.isReviewable = isReviewable;
    this.reviewCount = reviewCount;
    this.isFreeShipping = isFreeShipping;

    // These two fields are not constructor parameters, and setting them here keeps
    // generateFeedItem from copying nulls into the feed item for items built in code.
    this.isExclusive = false;
    this.optionId = 0;
  }

  /**
   * Translates this product item to an equivalent {@link BBXFeedItem} object.
   *
   * @return the equivalent {@link BBXFeedItem}
   */
  public BBXFeedItem generateFeedItem() {
    // When the image set is missing the feed item gets a null image instead of a
    // NullPointerException; the box images are never used here.
    BBXImage image = images != null ? images.getPdpImage() : null;
    // The type is fixed to "product", and the two Boolean.FALSE arguments are constants whatever
    // this item holds. The other values are passed through unchanged, including nulls.
    BBXFeedItem item = new BBXFeedItem(image, title, rating, "product", price,
        specialPrice, productId, Boolean.FALSE, Boolean.FALSE, isFavoritable, isFavorite, isReviewable,
        reviewCount, isFreeShipping);
    // The BBXFeedItem constructor takes neither value, so both are copied after construction; on a
    // deserialized item they can be null.
    item.setIsExclusive(isExclusive);
    item.setOptionId(optionId);

    return item;
  }

  public String getAvailability() {
    return availability;
  }

  public String getBrandName() {
    return brandName;
  }

  /**
   * Returns the boxed value, which can be null for deserialized items whose JSON lacked
   * is_exclusive.
   */
  public Boolean getExclusive() {
    return isExclusive;
  }

  public Boolean getFreeShipping() {
    return isFreeShipping;
  }

  public BBXProductImageSet getImages() {
    return images;
  }

  public Boolean getIsFavoritable() {
    return isFavoritable;
  }

  public Boolean getIsFavorite() {
    return isFavorite;
  }

  public BBXPrice getPrice() {
    return price;
  }

  public Integer getProductId() {
    return productId;
  }

  public Float getRating() {
    return rating;
  }

  public Integer getReviewCount() {
    return reviewCount;
  }

  public Boolean getReviewable() {
    return isReviewable;
  }

  public String getTitle() {
    return title;
  }

  public void setAvailability(String availability) {
    this.availability = availability;
  }

  public void setBrandName(String brandName) {
    this.brandName = brandName;
  }

  public void setExclusive(Boolean exclusive) {
    isExclusive = exclusive;
  }

  public void setFreeShipping(Boolean freeShipping) {
    isFreeShipping = freeShipping;
  }

  public void setImages(BBXProductImageSet images) {
    this.images = images;
  }

  public void setIsFavoritable(Boolean favoritable) {
    isFavoritable = favoritable;
  }

  public void setIsFavorite(Boolean favorite) {
    isFavorite = favorite;
  }

  public void setPrice(BBXPrice price) {
    this.price = price;
  }

  public void setProductId(Integer productId) {
    this.productId = productId;
  }

  public void setRating(Float rating) {
    this.rating = rating;
  }

  public void setReviewCount(Integer reviewCount) {
    this.reviewCount = reviewCount;
  }

  public void setReviewable(Boolean reviewable) {
    isReviewable = reviewable;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public String toString() {
    // Includes every field, including those with no accessor, and prints nested objects through
    // their own toString.
    return "BBXProductItem{" +
        "availability='" + availability + '\'' +
        ", brandId=" + brandId +
        ", brandName='" + brandName + '\'' +
        ", categoryIds=" + categoryIds +
        ", description='" + description + '\'' +
        ", detailsHtml='" + detailsHtml + '\'' +
        ", expertTake='" + expertTake + '\'' +
        ", howToUse='" + howToUse + '\'' +
        ", productId=" + productId +
        ", images=" + images +
        ", isFavoritable=" + isFavoritable +
        ", isFavorite=" + isFavorite +
        ", isExclusive=" + isExclusive +
        ", isFreeShipping=" + isFreeShipping +
        ", isReviewable=" + isReviewable +
        ", maxSaleQuantity=" + maxSaleQuantity +
        ", optionId=" + optionId +
        ", optionName='" + optionName + '\'' +
        ", price=" + price +
        ", rating=" + rating +
        ", ratingPurchased=" + ratingPurchased +
        ", ratingSampled=" + ratingSampled +
        ", ratingWeighted=" + ratingWeighted +
        ", reviewCount=" + reviewCount +
        ", size='" + size + '\'' +
        ", sku='" + sku + '\'' +
        ", slug='" + slug + '\'' +
        ", specialPrice=" + specialPrice +
        ", title='" + title + '\'' +
        ", weightedRatingSF=" + weightedRatingSF +
        '}';
  }
}
