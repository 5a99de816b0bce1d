package com.calvitec.calvitec.models.product;

import com.calvitec.calvitec.models.product.v2.ProductOptionV2;

public class ProductOption {
    private Product.Availability availability = Product.Availability.NONE;
    private int optionId;
    private String optionTitle;
    private Integer position;
    private int productId;
    private ProductImage swatchImage;
    private String title;
    private boolean presaleOnly;

    /**
     * Availability is derived once here. Every value except an out-of-stock AVAILABLE passes
     * through unchanged.
     */
    public ProductOption(ProductOptionV2 option) {
        this.availability = Product.Availability.convert(option.getAvailability());

        // Check if waitlist availability.
        if (availability == Product.Availability.AVAILABLE) {
            if (!option.getIsInStock()) {
                // if not in stock, force as waitlist
                availability = Product.Availability.WAITLIST;
            }
        }

        // The option id must be non-null, because it is unboxed into an int here.
        this.optionId = option.getOptionId();
        this.optionTitle = option.getOptionTitle();
        this.position = option.getPosition();
        this.productId = option.getProductId();
        this.title = option.getTitle();

        // this will update the product option with the image for swatch
        if (option.getSwatchImage() != null) {
            // Built with no option images, so the swatch returns the same image for every option
            // id.
            this.swatchImage = new ProductImage(option.getSwatchImage(), null);
        }

        this.presaleOnly = option.isPresaleOnly();
    }

    /**
     * Returns the stored availability without the presale downgrade that getCartAvailability
     * applies.
     */
    public Product.Availability getAddOnOrCartAvailability() {
        return availability;
    }

    public Product.Availability getAddOnsAvailability() {
        return availability;
    }

    public Product.Availability getCartAvailability() {
        // Only AVAILABLE is downgraded. Any other value is returned as stored, even for a
        // presale-only option.
        if (presaleOnly && availability == Product.Availability.AVAILABLE) {
            // If product is available, but presaleOnly, report it as waitlist.
            return Product.Availability.WAITLIST;
        }

        return availability;
    }

    /**
     * Uses only the swatch's base images, since the option id passed is null. Prefers SMALL, then
     * LARGE, and returns null when there is no swatch or neither size has an image.
     */
    public String getImageUrl() {
        if (getSwatchImage() != null && getSwatchImage().getImage(ProductImage.Size.SMALL, null) != null) {
            return getSwatchImage().getImage(ProductImage.Size.SMALL, null).getUrl();
        } else if (getSwatchImage() != null && getSwatchImage().getImage(ProductImage.Size.LARGE, null) != null) {
            return getSwatchImage().getImage(ProductImage.Size.LARGE, null).getUrl();
        }

        return null;
    }

    /**
     * @return The optionId value.
     */
    public int getOptionId() {
        return this.optionId;
    }

    /**
     * @return The optionTitle value.
     */
    public String getOptionTitle() {
        return this.optionTitle;
    }

    /**
     * @return The position value.
     */
    public Integer getPosition() {
        return this.position;
    }

    /**
     * @return The productId value.
     */
    public int getProductId() {
        return this.productId;
    }

    public ProductImage getSwatchImage() {
        return this.swatchImage;
    }

    /**
     * @return The title value.
     */
    public String getTitle() {
        return this.title;
    }

    public void setAvailability(Product.Availability availability) {
        this.availability = availability;
    }

    /**
     * @param optionId The optionId value.
     */
    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    /**
     * @param optionTitle The optionTitle value.
     */
    public void setOptionTitle(String optionTitle) {
        this.optionTitle = optionTitle;
    }

    /**
     * @param position The position value.
     */
    public void setPosition(Integer position) {
        this.position = position;
    }

    /**
     * @param productId The productId value.
     */
    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setSwatchImage(ProductImage swatchImage) {
        this.swatchImage = swatchImage;
    }

    /**
     * @param title The title value.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
