/*
 * Builds the app's product model from a ProductV2 response and its option list, flattening values
 * into plain fields with defaults and HTML-decoded text. The constructor copies fields, adjusts
 * availability for stock, joins ingredients, gathers large images, wraps options and decodes
 * display strings as its last step. Read-side helpers derive cart availability, per-option images,
 * favorite state and promo-button visibility, several of them by consulting the static ListState,
 * ConfigManager and ProductCache at call time. The parent is built eagerly from the response when
 * present; otherwise it is fetched from ProductCache on first request and kept.
 */
package com.calvitec.calvitec.models.product;

import android.text.Html;

import com.calvitec.calvitec.models.config.CoreConfig;
import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.general.BBXPrice;
import com.calvitec.calvitec.models.lists.BBXListCollection;
import com.calvitec.calvitec.models.product.v2.ProductMediaContentV2;
import com.calvitec.calvitec.models.product.v2.ProductOptionV2;
import com.calvitec.calvitec.models.product.v2.ProductV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.ConfigManager;
import app.api.ListState;
import app.api.ProductCache;

public class Product {
  public enum Type {
    CONFIGURABLE,
    SIMPLE;

    /**
     * Only "configurable", in any letter case, gives CONFIGURABLE; null, empty and every other
     * string fall to SIMPLE.
     */
    public static Type convert(String val) {
      if (val != null && val.equalsIgnoreCase("configurable")) {
        return CONFIGURABLE;
      } else {
        return SIMPLE;
      }
    }
  }

  public enum Availability {
    AVAILABLE,
    WAITLIST,
    NONE;

    /**
     * Null or "none" gives NONE and "waitlist" gives WAITLIST, both case-insensitive; any other
     * string, including an empty one, counts as AVAILABLE, so "in_stock" becomes AVAILABLE.
     */
    public static Availability convert(String val) {
      if (val == null || val.equalsIgnoreCase("none")) {
        return NONE;
      } else if (val.equalsIgnoreCase("waitlist")) {
        return WAITLIST;
      } else {
        return AVAILABLE;
      }
    }
  }

  private boolean allowsShipWithBox;
  private Availability availability;
  private ArrayList<Integer> categoryIds;
  private String details;
  private String detailsHtml;
  private String detailsShort;
  private String expertTake;
  private String family;
  private String howToUse;
  private ArrayList<ProductImage> images;

  private boolean isExclusive;
  private boolean isFreeShipping;
  private boolean isReviewable;
  private boolean isSampleOnly;
  private String ingredients;
  private int maxQty;
  private String offerInfo;
  private String optionNamePlural;
  private String optionNameSingular;
  /**
   * Starts as an empty list; the constructor replaces it only when it receives a non-empty option
   * list, but setOptions can still set null, which getOption and getProductIdWithChildrenIds check
   * for.
   */
  private ArrayList<ProductOption> options = new ArrayList<>();
  private Product parent;
  private Integer parentProductId;
  private BBXPrice price;
  private BBXImage primaryImage;
  private boolean isPresaleOnly;
  private int productId;
  private float rating;
  private int reviewCount;
  private ArrayList<BBXImage> simpleImages = new ArrayList<>();
  private String size;
  private String sku;
  private String title;
  private Type type = Type.SIMPLE;
  private String urlKey;
  private BBXPrice valuePrice;
  private String brandTitle;
  private Integer brandId;

  /**
   * The options argument may be null or empty; ProductImage.generateImages still receives it as
   * given.
   */
  public Product(ProductV2 product, ArrayList<ProductOptionV2> options) {
    productId = product.getProductId();
    if (product.getParent() != null) {
      // The parent is built with null options, so its option list stays the empty default; any
      // grandparent in the response is built the same way, one level at a time.
      parent = new Product(product.getParent(), null);
    }

    isSampleOnly = false;
    categoryIds = product.getCategoryIds();
    parentProductId = product.getParentProductId();
    title = product.getTitle();
    urlKey = product.getSlug();
    brandTitle = product.getBrandName();
    brandId = product.getBrandId();
    rating = product.getRating();
    reviewCount = product.getReviewCount();
    price = product.getPrice();
    valuePrice = product.getValuePrice();
    availability = Availability.convert(product.getAvailability());
    // A product reported available but not in stock is downgraded, so "available" with isInStock
    // false ends as WAITLIST; NONE and WAITLIST are left as they are.
    if (availability == Availability.AVAILABLE) {
      if (!product.getIsInStock()) {
        availability = Availability.WAITLIST;
      }
    }

    type = Type.convert(product.getType());
    // Missing boolean flags default to false, and a missing max sale quantity defaults to 1.
    isFreeShipping = product.getIsFreeShipping() == null ? false : product.getIsFreeShipping();
    isReviewable = product.getIsReviewable() == null ? false : product.getIsReviewable();
    isExclusive = product.getIsExclusive() == null ? false : product.getIsExclusive();
    isPresaleOnly = product.isPresaleOnly();
    allowsShipWithBox = product.getAllowsShipWithBox() == null ? false : product.getAllowsShipWithBox();
    maxQty = product.getMaxSaleQty() == null ? 1 : product.getMaxSaleQty();

    details = product.getDetails();
    detailsShort = product.getDetailsShort();
    detailsHtml = product.getDetailsHtml();
    size = product.getSize();
    expertTake = product.getExpertTake();
    howToUse = product.getHowToUse();
    optionNameSingular = product.getOptionNameSingular();
    optionNamePlural = product.getOptionNamePlural();
    offerInfo = product.getNotes();
    sku = product.getSku();
    family = product.getFamily();

    // Entries are joined with bare commas and no spaces, and a null entry still takes its comma
    // slot, so ["a", null, "b"] gives "a,,b". A null or empty list leaves ingredients null.
    if (product.getIngredients() != null && product.getIngredients().size() > 0) {
      // join the ingredients with commas, null entries contribute nothing
      StringBuilder joined = new StringBuilder(256);
      boolean first = true;
      for (Object ingredient : product.getIngredients()) {
        if (!first) {
          joined.append(",");
        }
        if (ingredient != null) {
          joined.append(ingredient);
        }
        first = false;
      }
      ingredients = joined.toString();
    }

    // Only the large variant is kept; with no primary image the field stays null and getImage can
    // return null.
    if (product.getPrimaryImage() != null) {
      primaryImage = product.getPrimaryImage().getLargeObj();
    }

    // The list is rebuilt here and keeps only entries that have a large image, in response order.
    simpleImages = new ArrayList<>();
    if (product.getImages() != null) {
      for (ProductMediaContentV2 image : product.getImages()) {
        if (image.getLargeObj() != null) {
          simpleImages.add(image.getLargeObj());
        }
      }
    }

    // Each raw option is wrapped in a ProductOption, and the order of the input is kept.
    if (options != null && options.size() > 0) {
      this.options = new ArrayList<>();
      for (ProductOptionV2 option : options) {
        this.options.add(new ProductOption(option));
      }
    }

    // The images are built from the raw V2 options, not from the wrapped list, and can be null;
    // getImages and getImage guard against that.
    images = ProductImage.generateImages(product, options);
    isSampleOnly = product.getSampleOnly();

    // This must run after every field is assigned, or the later assignments would keep raw HTML.
    // detailsHtml, sku, family, urlKey and the option names are left undecoded, and the setters do
    // no decoding.
    decodeHtmlStrings();
  }

  private void decodeHtmlStrings() {
    title = decodedString(title);
    brandTitle = decodedString(brandTitle);
    details = decodedString(details);
    detailsShort = decodedString(detailsShort);
    expertTake = decodedString(expertTake);
    howToUse = decodedString(howToUse);
    ingredients = decodedString(ingredients);
    size = decodedString(size);
    offerInfo = decodedString(offerInfo);
  }

  /**
   * Html.fromHtml drops tags and resolves entities, so "A &amp; <b>B</b>" becomes "A & B"; null
   * passes through unchanged.
   */
  private static String decodedString(String html) {
    String result = html;
    if (html != null) {
      result = Html.fromHtml(html).toString();
    }

    return result;
  }

  public boolean allowsShipWithBox() {
    return allowsShipWithBox;
  }

  /**
   * Translates this product to an equivalent {@link BBXFeedItem} object.
   *
   * @return the equivalent {@link BBXFeedItem}
   */
  public BBXFeedItem generateFeedItem() {
    // Favoritable is always true here, and the favorite flag is read from the shared list state at
    // call time, so two calls can differ. valuePrice fills the slot where BBXProductItem passes
    // its special price.
    return new BBXFeedItem(primaryImage, title, rating, "product", price,
        valuePrice, productId, false, false, true, isFavorite(), isReviewable, reviewCount,
        isFreeShipping);
  }

  /**
   * Returns the stored availability without the presale adjustment that getCartAvailability
   * applies.
   */
  public Availability getAddOnsAvailability() {
    return this.availability;
  }

  public Integer getBrandId() {
    return brandId;
  }

  public String getBrandTitle() {
    return brandTitle;
  }

  /**
   * A presale-only product that is AVAILABLE is reported as WAITLIST for the cart; NONE and
   * WAITLIST pass through unchanged.
   */
  public Availability getCartAvailability() {
    Availability result = availability;
    if (isPresaleOnly && availability == Availability.AVAILABLE) {
      result = Availability.WAITLIST;
    }
    return result;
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
   * optionId is used as a position in the images list, not looked up as an id. The requested size
   * is tried first, then LARGE at the same index, then the primary image; for example, with three
   * entries, optionId 3 skips straight to primaryImage.
   */
  public BBXImage getImage(Integer optionId, ProductImage.Size size, Integer index) {
    if (images != null && images.size() > optionId) {
      ProductImage pi = images.get(optionId);
      BBXImage img = pi.getImage(size, index);
      if (img != null) {
        return img;
      } else {
        img = pi.getImage(ProductImage.Size.LARGE, index);
        if (img != null) {
          return img;
        }
      }
    }

    return primaryImage;
  }

  public ArrayList<ProductImage> getImages() {
    // When images is null a fresh empty list comes back each time, so items added to it are not
    // kept on the product.
    return images == null ? new ArrayList<>() : images;
  }

  public String getIngredients() {
    return ingredients;
  }

  public int getMaxQty() {
    return maxQty;
  }

  public String getOfferInfo() {
    return offerInfo;
  }

  /**
   * A linear scan returns the first option whose product id equals id; a null id, a null list or
   * no match returns null.
   */
  public ProductOption getOption(Integer id) {
    ProductOption result = null;
    if (id != null && options != null) {
      for (ProductOption option : options) {
        if (option.getProductId() == id) {
          result = option;
          break;
        }
      }
    }

    return result;
  }

  public String getOptionNamePlural() {
    return optionNamePlural;
  }

  public String getOptionNameSingular() {
    // Null or empty names fall back to "Option", so callers always get display text.
    return optionNameSingular != null && optionNameSingular.length() > 0 ? optionNameSingular : "Option";
  }

  public ArrayList<ProductOption> getOptions() {
    return options;
  }

  /**
   * A parent built in the constructor or set earlier is returned directly; otherwise it is looked
   * up in ProductCache and stored, and a null result means the lookup runs again on the next call.
   */
  public Product getParent() {
    if (parent != null) {
      return parent;
    } else if (parentProductId != null) {
      parent = ProductCache.getProduct(parentProductId);
    }

    return parent;
  }

  public Integer getParentProductId() {
    return parentProductId;
  }

  public BBXPrice getPrice() {
    return price;
  }

  public BBXImage getPrimaryImage() {
    return primaryImage;
  }

  public int getProductId() {
    return productId;
  }

  /**
   * Returns this product's id followed by the product ids of its options.
   *
   * @return the product id and the option product ids
   */
  public ArrayList<Integer> getProductIdWithChildrenIds() {
    ArrayList<Integer> productIds = new ArrayList<>();
    productIds.add(getProductId());
    if (getOptions() != null) {
      for (ProductOption option : getOptions()) {
        productIds.add(option.getProductId());
      }
    }
    return productIds;
  }

  public float getRating() {
    return rating;
  }

  public int getReviewCount() {
    return reviewCount;
  }

  public ArrayList<BBXImage> getSimpleImages() {
    return simpleImages == null ? new ArrayList<>() : simpleImages;
  }

  public String getSize() {
    return size;
  }

  public String getSku() {
    return sku;
  }

  public String getTitle() {
    return title;
  }

  public Type getType() {
    return type;
  }

  public String getUrlKey() {
    return urlKey;
  }

  public BBXPrice getValuePrice() {
    return valuePrice;
  }

  /**
   * The same position-based lookup as getImage, but with no fallback to LARGE or to the primary
   * image; an optionId past the end gives false.
   */
  public boolean hasOptionImage(Integer optionId, ProductImage.Size size, Integer index) {
    if (images != null && images.size() > optionId) {
      ProductImage pi = images.get(optionId);
      if (pi.hasOptionImage(size, index)) {
        return true;
      }
    }

    return false;
  }

  public boolean isExclusive() {
    return isExclusive;
  }

  /**
   * The answer comes from the static ListState.lists each time it is called, and is false while no
   * lists are loaded.
   */
  public boolean isFavorite() {
    int productId = this.productId;
    BBXListCollection lists = ListState.lists;
    if (lists == null) {
      return false;
    }

    return lists.isInAnyList(productId);
  }

  public boolean isFreeShipping() {
    return isFreeShipping;
  }

  /**
   * ConfigManager decides the answer from this product's id alone.
   */
  public boolean isGifSubscription() {
    return ConfigManager.isGiftSubscriptionOption(productId);
  }

  public boolean isPresaleOnly() {
    return isPresaleOnly;
  }

  public boolean isReviewable() {
    return isReviewable;
  }

  public boolean isSampleOnly() {
    return isSampleOnly;
  }

  public boolean isSelfSubscription() {
    return ConfigManager.isSubscriptionOption(productId);
  }

  /**
   * True when ConfigManager marks the id as either a self or a gift subscription option.
   */
  public boolean isSubscription() {
    return ConfigManager.isSubscriptionOption(this.productId) || ConfigManager
        .isGiftSubscriptionOption(this.productId);
  }

  public void setAllowsShipWithBox(boolean value) {
    this.allowsShipWithBox = value;
  }

  public void setAvailability(Availability availability) {
    this.availability = availability;
  }

  public void setBrandId(Integer brandId) {
    this.brandId = brandId;
  }

  public void setBrandTitle(String brandTitle) {
    this.brandTitle = brandTitle;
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

  public void setExclusive(boolean exclusive) {
    isExclusive = exclusive;
  }

  public void setExpertTake(String expertTake) {
    this.expertTake = expertTake;
  }

  public void setFamily(String family) {
    this.family = family;
  }

  public void setFreeShipping(boolean freeShipping) {
    isFreeShipping = freeShipping;
  }

  public void setHowToUse(String howToUse) {
    this.howToUse = howToUse;
  }

  public void setImages(ArrayList<ProductImage> images) {
    this.images = images;
  }

  public void setIngredients(String ingredients) {
    this.ingredients = ingredients;
  }

  public void setMaxQty(int maxQty) {
    this.maxQty = maxQty;
  }

  public void setOfferInfo(String offerInfo) {
    this.offerInfo = offerInfo;
  }

  public void setOptionNamePlural(String optionNamePlural) {
    this.optionNamePlural = optionNamePlural;
  }

  public void setOptionNameSingular(String optionNameSingular) {
    this.optionNameSingular = optionNameSingular;
  }

  public void setOptions(ArrayList<ProductOption> options) {
    this.options = options;
  }

  public void setParent(Product parent) {
    this.parent = parent;
  }

  public void setParentProductId(Integer parentProductId) {
    this.parentProductId = parentProductId;
  }

  public void setPresaleOnly(boolean value) {
    this.isPresaleOnly = value;
  }

  public void setPrice(BBXPrice price) {
    this.price = price;
  }

  public void setPrimaryImage(BBXImage primaryImage) {
    this.primaryImage = primaryImage;
  }

  public void setProductId(int productId) {
    this.productId = productId;
  }

  public void setRating(float rating) {
    this.rating = rating;
  }

  public void setReviewCount(int reviewCount) {
    this.reviewCount = reviewCount;
  }

  public void setReviewable(boolean reviewable) {
    isReviewable = reviewable;
  }

  public void setSimpleImages(ArrayList<BBXImage> images) {
    simpleImages = images;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public void setSku(String sku) {
    this.sku = sku;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(Type type) {
    this.type = type;
  }

  public void setUrlKey(String urlKey) {
    this.urlKey = urlKey;
  }

  public void setValuePrice(BBXPrice valuePrice) {
    this.valuePrice = valuePrice;
  }

  /**
   * The button shows only for a product with a non-empty sku whose family is gwp or swp in any
   * case, unless its sku is listed in the disable_promo_button config value. With no core config
   * or no value, it shows.
   */
  public boolean shouldShowAddPromotCta() {
    if (sku != null && sku.length() > 0) {
      if (family != null && (family.equalsIgnoreCase("gwp") || family.equalsIgnoreCase("swp"))) {
        CoreConfig coreConfig = ConfigManager.coreConfig;
        String skuInvalidString = coreConfig == null ? null : coreConfig.getValue("dev/experiments/disable_promo_button");
        if (skuInvalidString != null) {
          // Spaces are stripped before splitting, so "ABC, def" becomes ["ABC", "def"], and a sku
          // of "DEF" matches case-insensitively and hides the button.
          List<String> items = Arrays.asList(skuInvalidString.replace(" ", "").split("\\s*,\\s*"));
          for (String item : items) {
            if (item.equalsIgnoreCase(sku)) {
              return false;
            }
          }
        }
        return true;
      }
    }

    return false;
  }
}
