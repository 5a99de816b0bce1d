/*
 * Models a product as mapped from JSON by Gson field names, with descriptive text, flags, ratings,
 * prices, media entries and a list of ProductOptionV2 options. Most members are plain accessors.
 * The logic sits in the media helpers, which pick entries out of media, and in generateFeedItem,
 * which builds a BBXFeedItem from the primary image and selected fields. The parentProduct field
 * has no SerializedName annotation, unlike parentProductId, which is read from parent_id; it is
 * set through setParentProduct.
 */
package com.calvitec.calvitec.models.product.v2;

import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.general.BBXPrice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.google.gson.annotations.SerializedName;

public class ProductV2 {

    /**
     * Several JSON keys differ from their field names, for example ship_with_box here, description
     * to details, short_description to detailsShort, product_notes to notes and id to productId.
     * Search by the key when tracing payloads.
     */
    @SerializedName("ship_with_box")
    private Boolean allowsShipWithBox;

    @SerializedName("availability")
    private String availability;

    @SerializedName("brand_id")
    private Integer brandId;

    @SerializedName("brand_name")
    private String brandName;

    @SerializedName("category_ids")
    private ArrayList<Integer> categoryIds;

    @SerializedName("description")
    private String details;

    @SerializedName("details_html")
    private String detailsHtml;

    @SerializedName("short_description")
    private String detailsShort;

    @SerializedName("expert_take")
    private String expertTake;

    @SerializedName("family")
    private String family;

    @SerializedName("how_to_use")
    private String howToUse;

    @SerializedName("ingredients")
    private ArrayList<String> ingredients;

    @SerializedName("is_exclusive")
    private Boolean isExclusive;

    @SerializedName("is_favoritable")
    private Boolean isFavoritable;

    @SerializedName("is_free_shipping")
    private Boolean isFreeShipping;

    @SerializedName("in_stock")
    private Boolean isInStock;

    /**
     * Gson fills this flag from either is_reviewable or allow_reviews, whichever key the payload
     * carries.
     */
    @SerializedName(value = "is_reviewable", alternate = "allow_reviews")
    private Boolean isReviewable;

    @SerializedName("is_sample_only")
    private Boolean isSampleOnly;

    @SerializedName("max_sale_qty")
    private Integer maxSaleQty;

    @SerializedName("media")
    private ArrayList<ProductMediaContentV2> media;

    @SerializedName("product_notes")
    private String notes;

    @SerializedName("option_id")
    private Integer optionId;

    @SerializedName("option_name_plural")
    private String optionNamePlural;

    @SerializedName("option_name_singular")
    private String optionNameSingular;

    @SerializedName("options")
    private ArrayList<ProductOptionV2> options;

    /**
     * Not tied to parentProductId in any shown code. Setting one leaves the other unchanged.
     */
    private ProductV2 parentProduct;

    @SerializedName("parent_id")
    private Integer parentProductId;

    @SerializedName("presale_only")
    private Boolean presaleOnly;

    @SerializedName("price")
    private BBXPrice price;

    @SerializedName("id")
    private Integer productId;

    @SerializedName("rating")
    private Float rating;

    @SerializedName("rating_purchased")
    private Float ratingPurchased;

    @SerializedName("rating_sampled")
    private Float ratingSampled;

    @SerializedName("rating_weighted")
    private Float ratingWeighted;

    @SerializedName("weighted_rating_sf")
    private Float ratingWeightedSf;

    @SerializedName("review_count")
    private Integer reviewCount;

    @SerializedName("size")
    private String size;

    @SerializedName("sku")
    private String sku;

    @SerializedName("slug")
    private String slug;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    /**
     * Read from value_prop as a second BBXPrice and handed to feed items next to price.
     */
    @SerializedName("value_prop")
    private BBXPrice valuePrice;

    /**
     * The image is null only when media is null or empty. Otherwise the chosen entry's large size
     * is used, with its small size tried if that is null. Because getPrimaryImage falls back to
     * the first media entry, the image can come from an entry that is not typed primary. Each
     * getPrimaryImage call rescans media.
     */
    public BBXFeedItem generateFeedItem() {
        BBXImage image = null;
        if (getPrimaryImage() != null) {
            image = getPrimaryImage().getLargeObj();
            if (image == null) {
                image = getPrimaryImage().getSmallObj();
            }
        }

        // Arguments are positional, so their order must stay in step with the BBXFeedItem
        // constructor. The feed type is the fixed string "product". Only rating is passed; the
        // other rating fields, the brand and the options are not carried into the feed item.
        BBXFeedItem feedItem = new BBXFeedItem(
                image,
                title,
                rating,
                "product",
                price,
                valuePrice,
                productId,
                false,
                false,
                isFavoritable,
                isFavoritable,
                isReviewable,
                reviewCount,
                isFreeShipping
        );

        // The exclusive flag and option id are applied after construction instead of through the
        // constructor, and either may be null.
        feedItem.setIsExclusive(isExclusive);
        feedItem.setOptionId(optionId);

        return feedItem;
    }

    public Boolean getAllowsShipWithBox() {
        return allowsShipWithBox;
    }

    public String getAvailability() {
        return availability;
    }

    public Integer getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public ArrayList<Integer> getCategoryIds() {
        return categoryIds;
    }

    public String getDetails() {
        return details;
    }

    public String getDetailsHtml() {
        return detailsHtml;
    }

    public String getDetailsShort() {
        return detailsShort;
    }

    public String getExpertTake() {
        return expertTake;
    }

    public String getFamily() {
        return family;
    }

    public String getHowToUse() {
        return howToUse;
    }

    /**
     * Same filter and ordering as ProductOptionV2.getImages. A new list is returned on each call,
     * so media keeps its stored order.
     */
    public ArrayList<ProductMediaContentV2> getImages() {
        ArrayList<ProductMediaContentV2> imageImages = new ArrayList<>();

        if (media != null) {
            for (ProductMediaContentV2 productMediaContent : media) {
                if (productMediaContent.getFormat() != null
                        && productMediaContent.getFormat().equalsIgnoreCase("image")) {
                    imageImages.add(productMediaContent);
                }
            }
        }

        // Example for entries without a position: typed swatch and typed primary compare with
        // primary first. Two non-primary types compare equal and keep their media order because
        // the sort is stable.
        Collections.sort(imageImages, new Comparator<ProductMediaContentV2>() {
            @Override
            public int compare(ProductMediaContentV2 media1, ProductMediaContentV2 media2) {
                if (media1.getPosition() != null && media2.getPosition() != null) {
                    return media1.getPosition().compareTo(media2.getPosition());
                }
                if (media1.getPosition() != null) {
                    return -1;
                }
                if (media2.getPosition() != null) {
                    return 1;
                }
                if (media2.getType() != null && media1.getType() != null) {
                    if (media1.getType().equalsIgnoreCase("primary")) {
                        return media2.getType().equalsIgnoreCase("primary") ? 0 : -1;
                    }
                    if (media2.getType().equalsIgnoreCase("primary")) {
                        return 1;
                    }
                    return 0;
                }
                if (media1.getType() != null) {
                    return -1;
                }
                if (media2.getType() != null) {
                    return 1;
                }
                return 0;
            }
        });

        return imageImages;
    }

    public ArrayList<String> getIngredients() {
        return ingredients;
    }

    public Boolean getIsExclusive() {
        return isExclusive;
    }

    public Boolean getIsFavoritable() {
        return isFavoritable;
    }

    public Boolean getIsFreeShipping() {
        return isFreeShipping;
    }

    /**
     * A missing in_stock value reads as false. By contrast, getIsExclusive, getIsFavoritable,
     * getIsFreeShipping and getIsReviewable return the raw Boolean, which may be null.
     */
    public boolean getIsInStock() {
        return isInStock != null && isInStock;
    }

    public Boolean getIsReviewable() {
        return isReviewable;
    }

    public Integer getMaxSaleQty() {
        return maxSaleQty;
    }

    public ArrayList<ProductMediaContentV2> getMedia() {
        return media;
    }

    public String getNotes() {
        return notes;
    }

    public String getOptionNamePlural() {
        return optionNamePlural;
    }

    public String getOptionNameSingular() {
        return optionNameSingular;
    }

    public ArrayList<ProductOptionV2> getOptions() {
        return options;
    }

    /**
     * Returns the same field as getParentProduct, so both stay null until setParentProduct is
     * called.
     */
    public ProductV2 getParent() {
        return parentProduct;
    }

    public ProductV2 getParentProduct() {
        return parentProduct;
    }

    public Integer getParentProductId() {
        return parentProductId;
    }

    public BBXPrice getPrice() {
        return price;
    }

    /**
     * First looks for an image entry typed primary, ignoring case. It returns null only when media
     * is null or empty.
     */
    public ProductMediaContentV2 getPrimaryImage() {
        if (media != null) {
            for (ProductMediaContentV2 productMediaContent : media) {
                if (productMediaContent.getFormat() != null
                        && productMediaContent.getFormat().equalsIgnoreCase("image")
                        && productMediaContent.getType() != null
                        && productMediaContent.getType().equalsIgnoreCase("primary")) {
                    return productMediaContent;
                }
            }
            // Reached only when no primary image exists. The first entry is returned whatever its
            // format or type. Example: media [video, image typed swatch] returns the video entry.
            if (media.size() > 0) {
                return media.get(0);
            }
        }
        return null;
    }

    public Integer getProductId() {
        return productId;
    }

    public Float getRating() {
        return  rating;
    }

    public Float getRatingPurchased() {
        return ratingPurchased;
    }

    public Float getRatingSampled() {
        return ratingSampled;
    }

    public Float getRatingWeighted() {
        return ratingWeighted;
    }

    public Float getRatingWeightedSf() {
        return ratingWeightedSf;
    }

    public Integer getReviewCount() {
        return reviewCount;
    }

    /**
     * A missing is_sample_only value reads as false.
     */
    public boolean getSampleOnly() {
        return isSampleOnly != null ? isSampleOnly : false;
    }

    public String getSize() {
        return size;
    }

    public String getSku() {
        return sku;
    }

    public String getSlug() {
        return slug;
    }

    /**
     * No fallback here: returns null when no image entry is typed swatch, even if getPrimaryImage
     * would return something.
     */
    public ProductMediaContentV2 getSwatchImage() {
        if (media != null) {
            for (ProductMediaContentV2 productMediaContent : media) {
                if (productMediaContent.getFormat() != null
                        && productMediaContent.getFormat().equalsIgnoreCase("image")
                        && productMediaContent.getType() != null
                        && productMediaContent.getType().equalsIgnoreCase("swatch")) {
                    return productMediaContent;
                }
            }
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public BBXPrice getValuePrice() {
        return valuePrice;
    }

    /**
     * A missing presale_only value reads as false. The setter for this field is named
     * setIsPresaleOnly.
     */
    public boolean isPresaleOnly() {
        return presaleOnly != null && presaleOnly;
    }

    public void setAllowsShipWithBox(Boolean allowsShipWithBox) {
        this.allowsShipWithBox = allowsShipWithBox;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCategoryIds(ArrayList<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setDetailsHtml(String detailsHtml) {
        this.detailsHtml = detailsHtml;
    }

    public void setDetailsShort(String detailsShort) {
        this.detailsShort = detailsShort;
    }

    public void setExpertTake(String expertTake) {
        this.expertTake = expertTake;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public void setHowToUse(String howToUse) {
        this.howToUse = howToUse;
    }

    public void setIngredients(ArrayList<String> ingredients) {
        this.ingredients = ingredients;
    }

    public void setIsExclusive(Boolean isExclusive) {
        this.isExclusive = isExclusive;
    }

    public void setIsFavoritable(Boolean isFavoritable) {
        this.isFavoritable = isFavoritable;
    }

    public void setIsFreeShipping(Boolean isFreeShipping) {
        this.isFreeShipping = isFreeShipping;
    }

    public void setIsInStock(Boolean isInStock) {
        this.isInStock = isInStock;
    }

    public void setIsPresaleOnly(Boolean presaleOnly) {
        this.presaleOnly = presaleOnly;
    }

    public void setIsReviewable(Boolean isReviewable) {
        this.isReviewable = isReviewable;
    }

    public void setMaxSaleQty(Integer maxSaleQty) {
        this.maxSaleQty = maxSaleQty;
    }

    /**
     * Stores the caller's list reference. Later changes to that list show up in getImages,
     * getPrimaryImage, getSwatchImage and generateFeedItem.
     */
    public void setMedia(ArrayList<ProductMediaContentV2> media) {
        this.media = media;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOptionNamePlural(String optionNamePlural) {
        this.optionNamePlural = optionNamePlural;
    }

    public void setOptionNameSingular(String optionNameSingular) {
        this.optionNameSingular = optionNameSingular;
    }

    /**
     * Stores the list as given. getOptions returns that same reference, which may be null.
     */
    public void setOptions(ArrayList<ProductOptionV2> options) {
        this.options = options;
    }

    /**
     * Only this setter fills parentProduct. It does not update parentProductId.
     */
    public void setParentProduct(ProductV2 parentProduct) {
        this.parentProduct = parentProduct;
    }

    public void setParentProductId(Integer parentProductId) {
        this.parentProductId = parentProductId;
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

    public void setRatingPurchased(Float ratingPurchased) {
        this.ratingPurchased = ratingPurchased;
    }

    public void setRatingSampled(Float ratingSampled) {
        this.ratingSampled = ratingSampled;
    }

    public void setRatingWeighted(Float ratingWeighted) {
        this.ratingWeighted = ratingWeighted;
    }

    public void setRatingWeightedSf(Float ratingWeightedSf) {
        this.ratingWeightedSf = ratingWeightedSf;
    }

    public void setReviewCount(Integer reviewCount) {
        this.reviewCount = reviewCount;
    }

    /**
     * Feeds getSampleOnly, where a null argument later reads as false.
     */
    public void setSampleOnly(Boolean sampleOnly) {
        isSampleOnly = sampleOnly;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValuePrice(BBXPrice valuePrice) {
        this.valuePrice = valuePrice;
    }

}
