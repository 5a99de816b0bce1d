/*
 * Models one selectable option of a product as mapped from JSON, with stock, presale and
 * availability flags and a list of media entries. The media accessors keep only entries whose
 * format is "image", ignoring case. getImages returns all of them as a new sorted list.
 * getPrimaryImage and getSwatchImage return the first entry in stored order typed primary or
 * swatch, or null. Null Boolean flags read as false.
 */
package com.calvitec.calvitec.models.product.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.google.gson.annotations.SerializedName;

public class ProductOptionV2 {

    @SerializedName("availability")
    private String availability;

    @SerializedName("in_stock")
    private Boolean isInStock;

    @SerializedName("media")
    private ArrayList<ProductMediaContentV2> media;

    @SerializedName("option_id")
    private Integer optionId;

    @SerializedName("option_title")
    private String optionTitle;

    @SerializedName("option_position")
    private Integer position;

    @SerializedName("presale_only")
    private Boolean presaleOnly;

    @SerializedName("id")
    private Integer productId;

    @SerializedName("title")
    private String title;

    public String getAvailability() {
        return availability;
    }

    /**
     * Builds a fresh list, so sorting never reorders the stored media. A null media list gives an
     * empty list.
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

        // Entries with a position come first, in ascending position. Among entries without a
        // position, typed ones precede untyped ones, and a primary type precedes any other type.
        // Example: A (position 2), B (no position, primary), C (position 1), D (no position, no
        // type) sorts to C, A, B, D. Collections.sort is stable, so entries comparing equal keep
        // their order from media.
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

    /**
     * A missing in_stock value reads as false, so callers get a primitive and never a null.
     */
    public boolean getIsInStock() {
        return isInStock != null && isInStock;
    }

    public Integer getOptionId() {
        return optionId;
    }

    public String getOptionTitle() {
        return optionTitle;
    }

    public Integer getPosition() {
        return position;
    }

    /**
     * Unlike ProductV2.getPrimaryImage, there is no fallback to the first media entry. This
     * returns null when no image entry is typed primary, and also when media is null.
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
        }
        return null;
    }

    public Integer getProductId() {
        return productId;
    }

    /**
     * Matches in stored media order, not the sorted order of getImages, so the first swatch in the
     * JSON wins.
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

    /**
     * A missing presale_only value reads as false.
     */
    public boolean isPresaleOnly() {
        return presaleOnly != null && presaleOnly;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public void setIsInStock(Boolean isInStock) {
        this.isInStock = isInStock;
    }

    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
    }

    public void setOptionTitle(String optionTitle) {
        this.optionTitle = optionTitle;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setPresaleOnly(Boolean presaleOnly) {
        this.presaleOnly = presaleOnly;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
