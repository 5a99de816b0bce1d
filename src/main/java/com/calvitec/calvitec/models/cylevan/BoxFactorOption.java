package com.calvitec.calvitec.models.cylevan;

import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.models.cylevan.content.BoxFactorBoxContent;
import com.calvitec.calvitec.models.cylevan.content.BoxFactorContent;
import com.calvitec.calvitec.models.cylevan.content.BoxFactorSampleContent;
import com.calvitec.calvitec.models.cylevan.entity.BoxFactorOptionEntity;
import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.general.BBXPrice;

import java.util.ArrayList;
import java.util.Arrays;

import com.google.gson.annotations.SerializedName;

/**
 * An option in a box customization tree, with nested options in children. Content, images and type
 * are looked up lazily and cached in fields, so several getters also change state.
 */
public class BoxFactorOption {
    @SerializedName("entity")
    private BoxFactorOptionEntity entity;

    @SerializedName("id")
    private Integer boxFactorOptionId;

    @SerializedName("quantity")
    private Integer quantity;

    @SerializedName("title")
    private String title;

    @SerializedName("entity_id")
    private Integer productId;

    @SerializedName("disabled")
    private Boolean isDisabled;

    @SerializedName("entity_type")
    private String productTypeString;

    @SerializedName("children")
    private ArrayList<BoxFactorOption> children;

    /**
     * Full child list kept from the first removeIneligibleOptions call. Later calls filter from
     * it, not from an already filtered list.
     */
    private ArrayList<BoxFactorOption> originalChildren;

    @SerializedName("eligibility_rule_ids")
    private ArrayList<Integer> eligibilityRuleIds;

    /**
     * For boxes, kits and products. Filled from the looked up content.
     */
    private ArrayList<BBXImage> contentImages;
    private ArrayList<BBXImage> sampleImages;
    private BoxFactorBoxContent boxContent;
    private BoxFactorSampleContent sampleContent;

    /**
     * The type of this BoxFactorOption
     */
    private BoxFactorOptionType optionType = BoxFactorOptionType.NONE;

    private BBXPrice price;

    /**
     * an enum for describing the discrete type of a BoxFactorOption.
     * This can help you decide what logic should be followed in the case of
     * certain types of options.
     */
    public enum BoxFactorOptionType {
        NONE,
        BOX,
        PRODUCT,
        SWAP_FOR_POINTS,
        CATEGORY,
        KIT
    }

    /**
     * Looks up and stores the box or sample content for this option, if not already present.
     */
    private void fetchContent() {
        // Returns early only when the matching content is already cached. Otherwise both content
        // pages are scanned again on every call.
        switch(getOptionType()) {
            case NONE:
            case SWAP_FOR_POINTS:
                return;
            case BOX:
            case KIT:
                if(boxContent != null) {
                    return;
                }
                break;
            case PRODUCT:
                if(sampleContent != null) {
                    return;
                }
                break;
        }
        // There is no break on a match, so a later match overwrites an earlier one and page 2 wins
        // over page 1.
        for (Integer page : Arrays.asList(1,2)) {
            BoxFactorContent content = BoxFactorController.getContent(page);
            switch (getOptionType()) {
                case BOX:
                case KIT:
                    if(content.getBoxesContent() != null) {
                        for (BoxFactorBoxContent b : content.getBoxesContent()) {
                            // Box content ids are compared with the decimal text of productId, so
                            // 42 matches "42".
                            if (b.getProductId() != null && this.productId != null && b.getProductId().equals(String.valueOf(this.productId))) {
                                this.boxContent = b;
                            }
                        }
                    }
                    break;
                case PRODUCT:
                    if(content.getSamplesContent() != null) {

                        for (BoxFactorSampleContent s : content.getSamplesContent()) {
                            if (s.getProductId() != null && this.productId != null && s.getProductId().equals(productId)) {
                                this.sampleContent = s;
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     *
     * @return true if the option type is KIT or BOX
     */
    private boolean isBoxOrKit() {
         return getOptionType() == BoxFactorOptionType.KIT|| getOptionType() == BoxFactorOptionType.BOX;
    }

    /**
     *
     * @return this option's id
     */
    public Integer getBoxFactorOptionId() {
        return boxFactorOptionId;
    }

    /**
     * @return list of BoxContent samples that come with the BoxFactorOption Option
     */
    public ArrayList<BoxFactorSampleContent> getBoxSampleContent() {
        // When there is no box content, a new empty list is returned, so adding to it is not kept.
        fetchContent();
        if (boxContent == null) {
            return new ArrayList<BoxFactorSampleContent>();
        }
        return boxContent.getSamplesContent();
    }

    /**
     * @return the carousel images for this BoxFactorOptionEntity if it exists. returns content images if it doesn't exist
     */
    public ArrayList<BBXImage> getCarouselImages(){
        // Falls back to getImages when there is no entity or its carousel list is empty.
        if(getEntity() == null || getEntity().getCarouselImages().size() == 0){
            return getImages();
        }
        return getEntity().getCarouselImages();
    }

    /**
     * @return the children of this option IE products inside of boxes or products inside of product categories
     */
    public ArrayList<BoxFactorOption> getChildren() {
        // A fresh empty list is returned when children is null, so changes to it are not kept.
        return children == null ? new ArrayList<BoxFactorOption>() : children;
    }

    /**
     * @return the rules that this option is eligible for
     */
    public ArrayList<Integer> getEligibilityRuleIds() {
        return eligibilityRuleIds == null ? new ArrayList<Integer>() : eligibilityRuleIds;
    }

    /**
     * @return thi option's entity
     */
    public BoxFactorOptionEntity getEntity() {

        // When the entity has no type, derive it from the entity_type string.
        if (this.entity != null && this.entity.getType() == null) {
            // Any type string containing "category" gives CATEGORY, and null or anything else
            // gives PRODUCT. This runs once, since the type is no longer null afterwards.
            this.entity.setType((this.productTypeString != null) && (this.productTypeString.contains("category")) ?
                    BoxFactorOptionEntity.BoxFactorOptionEntityType.CATEGORY : BoxFactorOptionEntity.BoxFactorOptionEntityType.PRODUCT);
        }

        return this.entity;
    }

    /**
     * @return the images for this option. If a sample has an aimage, that will be this option's main image
     */
    public ArrayList<BBXImage> getImages() {
        // Content images are built only once. Later calls reuse them and only re-read the entity
        // images.
        if (contentImages == null) {
            fetchContent();
            contentImages = new ArrayList<>();
            if (getOptionType() == BoxFactorOptionType.PRODUCT && sampleContent != null &&
                    sampleContent.getImageUrlString() != null) {
                contentImages.add(0, new BBXImage(sampleContent.getImageUrlString()));
            } else if (isBoxOrKit()) {
                if (boxContent != null) {
                    if (boxContent.getImages() != null ) {
                        for (String s : boxContent.getImages()) {
                            if (s != null) {
                                // Inserting at index 0 reverses the order, so box images
                                // ["a","b","c"] become [c, b, a].
                                contentImages.add(0, new BBXImage(s));
                            }
                        }
                    }
                }
            }
        }
        ArrayList <BBXImage> images = new ArrayList<>();
        if(contentImages != null)
        images.addAll(0, contentImages);
        // Entity images always come after the content images.
        if(getEntity() != null && getEntity().getImages() != null) {
            images.addAll(getEntity().getImages());
        }
        return images;
    }

    /**
     *
     * @return the option's type
     */
    public BoxFactorOptionType getOptionType() {
        // Resolved once from productTypeString and cached. An unrecognised string stays NONE and
        // is checked again on every call.
        if(optionType == BoxFactorOptionType.NONE) {
            if (productTypeString.equals("box")) {
                optionType = BoxFactorOptionType.BOX;
            }
            else if (productTypeString.equals("product")){
                optionType = BoxFactorOptionType.PRODUCT;
            }
            else if(productTypeString.equals("points")){
                optionType = BoxFactorOptionType.SWAP_FOR_POINTS;
            }
            else if(productTypeString.equals("kit")){
                optionType = BoxFactorOptionType.KIT;
            }
            else if(productTypeString.equals("category")){
                optionType = BoxFactorOptionType.CATEGORY;
            }
        }
        return optionType;
    }

    /**
     * @return if the entity has a price, return it. Otherwise return null
     */
    public BBXPrice getPrice() {
        if (getEntity() != null && getEntity().getPrice() != null){
            return getEntity().getPrice();
        }
        return null;
    }

    /**
     * @return The id of the product of this option
     */
    public Integer getProductId() {
        // getEntity runs first and fills in a missing entity type. Category entities give null.
        return (getEntity() != null && getEntity().getType() == BoxFactorOptionEntity.BoxFactorOptionEntityType.PRODUCT ?
                getEntity().getProductId() : null);
    }

    /**
     * @return The quantity of this option
     */
    public Integer getQuantity() {
        // A missing quantity reads as 0.
        return quantity == null ? 0 : quantity;
    }

    /**
     * @return all of the sample images of sample contents for this option
     */
    public ArrayList<BBXImage> getSampleImages() {
        if(sampleImages == null && isBoxOrKit()) {
            fetchContent();
            sampleImages = new ArrayList<>();
            if (boxContent != null) {
                if (boxContent.getSamplesContent() != null) {
                    for (BoxFactorSampleContent s : boxContent.getSamplesContent()) {
                        if(s != null && s.getImageUrlString() != null){
                            sampleImages.add(new BBXImage(s.getImageUrlString()));
                        }
                    }
                }
            }
        }
        // Options that are not a box or kit get an empty list, and that list is cached.
        if (sampleImages == null) {
            sampleImages = new ArrayList<>();
        }
        return sampleImages;
    }

    /**
     * Depth-first search that checks this option before its children and returns the first match.
     * Gives null when id is null or nothing matches.
     */
    public BoxFactorOption getSelfOrChildMatching(Integer id) {
        if (id == null) {
            return null;
        }

        if (getBoxFactorOptionId() != null && getBoxFactorOptionId().intValue() == id.intValue()){
            return this;
        }
        else {
            for(BoxFactorOption option : getChildren()){
                BoxFactorOption found = option.getSelfOrChildMatching(id);
                if(found != null){
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * @return the subtitle from the content, or else the short description of the entity's product
     */
    public String getSubtitle() {
        if(getOptionType() == BoxFactorOptionType.PRODUCT) {
            if(sampleContent == null)
            {
                fetchContent();
                if (sampleContent == null) {
                    // An empty content object is stored when nothing was found, so later calls
                    // skip the page lookups.
                    sampleContent = new BoxFactorSampleContent();
                }
            }
            if(sampleContent.getDesc() != null){
                return(sampleContent.getDesc());
            }
        }
        else if(isBoxOrKit()){
            if(boxContent == null)
            {
                fetchContent();
                if (boxContent == null) {
                    // An empty box content is stored for the same reason, so the pages are not
                    // scanned again.
                    boxContent = new BoxFactorBoxContent();
                }
            }
            if(boxContent.getSubtitle() != null){
                return(boxContent.getSubtitle());
            }
        }
        return (getEntity() == null || getEntity().getProduct() == null) ? "" : getEntity().getProduct().getShortDescription();
    }

    /**
     * @return This option's title
     */
    public String getTitle() {
        if(getOptionType() == BoxFactorOptionType.PRODUCT) {
            if (sampleContent == null) {
                fetchContent();
                if (sampleContent == null) {
                    sampleContent = new BoxFactorSampleContent();
                }
            }
            if (sampleContent != null && sampleContent.getTitle() != null) {
                return sampleContent.getTitle();
            }
        }
        // Products prefer the content title. Everything else, or a product whose content has no
        // title, uses the title field.
        return title;
    }

    public boolean isEligibleForRuleIds(ArrayList<Integer> ids) {
        // Options without rule ids are always eligible. Otherwise a null or empty ids list gives
        // false.
        if (getEligibilityRuleIds().size() == 0){
            return true;
        }
        if (ids != null && ids.size() != 0) {
            if (getChildren() != null && getChildren().size() != 0) {
                for (BoxFactorOption option : getChildren()) {
                    if (option.isEligibleForRuleIds(ids)) {
                        return true;
                    }
                }
            } else {
                // A leaf must find every one of its rule ids in ids, e.g. own ids [1, 2] against
                // ids [2, 3] give false.
                for (Integer id : getEligibilityRuleIds()) {
                    boolean found = false;
                    for (Integer rule : ids) {
                        if (id.intValue() == rule.intValue()) {
                            found = true;
                        }
                    }
                    if (!found) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public boolean isInStock() {
        // A null or zero quantity counts as out of stock.
        if (quantity == null) {
            return false;
        }

        return quantity > 0;
    }

    /**
     * Recursively determines if this option is the provided option or contains that option nested in its children
     *
     * @param boxFactorOptionId id to search for
     * @return true if option or one of it's children contains the provided boxFactorOptionId
     */
    public boolean isOrHasOption(Integer boxFactorOptionId) {
        // A null id never matches. Ids are compared with equals, this option first, then
        // depth-first through the children.
        if (boxFactorOptionId == null) {
            return false;
        } else if (this.boxFactorOptionId != null && this.boxFactorOptionId.equals(boxFactorOptionId)) {
            return true;
        } else {
            for (BoxFactorOption option : getChildren()) {
                if (option.isOrHasOption(boxFactorOptionId)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Takes over the quantity of the provided option, if it has one.
     *
     * @param option option whose quantity is copied into this option
     */
    public void mergeWithQuantityOption(BoxFactorOption option) {
        // option must not be null. A null quantity there leaves this quantity unchanged.
        if(option.quantity != null) {
            this.quantity = option.quantity;
        }
    }

    /**
     * Each child is pruned before its own eligibility check, so that check sees the child's
     * already filtered children.
     */
    public void removeIneligibleOptions(ArrayList<Integer> eligibilityIDs) {
        if (this.originalChildren == null) {
            // If children is null, this stores an empty list, and all later calls filter that
            // empty list.
            this.originalChildren = getChildren();
        }
        ArrayList<BoxFactorOption> validChildren = new ArrayList<BoxFactorOption>();
        for(BoxFactorOption option : originalChildren){
            option.removeIneligibleOptions(eligibilityIDs);
            if(option.isEligibleForRuleIds(eligibilityIDs)){
                validChildren.add(option);
            }
        }
        this.children = validChildren;
    }

    public void setEligibilityRuleIds(ArrayList<Integer> ruleIds) {
        this.eligibilityRuleIds = ruleIds;
    }

    public void setQuantity(Integer quantity){
        this.quantity = quantity;
    }

    public boolean shouldDisplay(){

        // if this is null, we allow this to be displayed
        return (this.isDisabled == null || !this.isDisabled);
    }
}
