/*
 * Shows one product's detail screen and turns taps on it into cart, box, list and navigation
 * actions. A factory or the saved state supplies an id, key or product. onCreate resolves that
 * from the cache or the network, and onCreateView finds every view and wires its handlers.
 * bindProduct then fills the screen, and runs again on each resume. It delegates to
 * updateOptionImages, updateShipWithBoxCard, updateAddToCartPrice and updateQuantityDisplay, which
 * all read the shared product, selectedOption and quantity fields. bindProduct does nothing until
 * onCreateView has assigned touchOverlayView, so a product found earlier only appears once the
 * views exist.
 */
package app.shop;

import network.ApiError;

import network.ApiCallback;

import android.animation.LayoutTransition;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.Region;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.cylevan.BoxFactor;
import com.calvitec.calvitec.models.cylevan.BoxFactor.BoxFactorType;
import com.calvitec.calvitec.models.cylevan.BoxFactorCollection;
import com.calvitec.calvitec.models.cylevan.BoxFactorOptionChoice;
import com.calvitec.calvitec.models.general.BBXError;
import com.calvitec.calvitec.models.general.BBXImage;
import com.calvitec.calvitec.models.general.StyledString;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.product.Product.Availability;
import com.calvitec.calvitec.models.product.ProductImage.Size;
import com.calvitec.calvitec.models.product.ProductOption;
import com.calvitec.calvitec.models.user.BBXUser;
import com.calvitec.calvitec.views.BBXButton;
import com.calvitec.calvitec.views.BBXFavoriteImageView;
import com.calvitec.calvitec.views.OfferTextBannerView;
import com.calvitec.calvitec.views.PageControl;
import com.calvitec.calvitec.views.RatingView;
import com.calvitec.calvitec.views.products.ShipWithBoxInfoCardView;
import com.calvitec.calvitec.views.products.SwatchView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import animation.ThemeColors;
import app.api.CartManager;
import app.api.CartUpdateCallback2;
import app.api.FeedbackStatusHolder;
import app.api.ListState;
import app.api.ProductCache;
import app.api.ProductSlugCallback;
import app.cylevan.AddOnsFragment;
import app.discover.CategoryFragment;
import app.discover.PromotionTextUtils;
import app.helpers.ChallengeLauncher;
import app.helpers.StringUtils;
import app.listeners.ScreenTitleProvider;
import app.maintenance.AuthCallback;
import app.maintenance.ErrorDialogRunnable;
import app.modal.AddToListFragment;
import app.modal.BoxCartFragment;
import app.modal.DismissableInfoFragment;
import app.modal.ReferDialogFragment;
import app.ui.BaseFragment;
import app.ui.ActionActivity;
import app.ui.widgets.ImagePagerAdapter;
import retrofit2.Response;

public class ProductFragment extends BaseFragment implements ScreenTitleProvider {
    // Data State
    public Product product;
    /**
     * Option whose swatch was last picked; null for products without options or before any swatch
     * is chosen. It decides which product id goes to the cart and box, and which option images the
     * pager loads.
     */
    public ProductOption selectedOption;
    /**
     * URL key used to fetch the product when no id is known; saved under "productKey" across
     * recreation.
     */
    public String urlKey;
    /**
     * Product id used for the cache lookup and fetch in onCreate; when non-null it takes priority
     * over urlKey.
     */
    public Integer productId;
    /**
     * When set, it is passed to the ship-with-box card and makes the card's shop-featured action
     * go back instead of opening the add-ons grid.
     */
    public String customViewAllText;
    /**
     * Units to add. The minus handler keeps it at least 1, the plus handler caps it through
     * wouldExceedMaxQty, and every updateOptionImages call resets it to 1.
     */
    public int quantity = 1;
    /**
     * Pager page the indicator shows, derived from scroll progress; updateOptionImages uses it to
     * decide whether the swatch overlay is needed.
     */
    public int currentPage = 0;
    /**
     * Set to the number of remove-from-box requests issued by the card's remove-all action.
     */
    public int pendingChoiceCount = 0;
    /**
     * True when opened by id from a link; the loaded product's title then becomes the screen
     * title. Saved across recreation.
     */
    public boolean fromLink = false;
    /**
     * Set by both factories. The cached-product path in onCreate sets the screen title once and
     * clears it; the fetch path clears it when it sets the title. Not saved in the instance state.
     */
    public boolean needsActivityTitle = false;
    /**
     * Guards EventTracker.logProductView so a view is logged once per screen, including across
     * recreation through the saved state.
     */
    public boolean hasRecordedAnalytics = false;

    // Swatches
    public ArrayList<SwatchView> swatchViews;

    // Image swiper
    public ImagePagerAdapter imageAdapter;
    /**
     * Page indicator; hidden when there is at most one image, and moved by the pager's scroll
     * listener.
     */
    public PageControl pageControl;
    public ViewPager imagePager;
    /**
     * Overlay showing the selected option's own image over a pager page that lacks one; tapping it
     * hides it.
     */
    public View swatchOverlayView;
    public SimpleDraweeView swatchOverlayImage;
    public BBXFavoriteImageView favoriteButton;

    // General Detail IViews
    public LinearLayout rootView;
    public TextView exclusiveLabel;
    public TextView shipsFreeLabel;
    public View shippingWithBoxLabel;
    public OfferTextBannerView offerBanner;
    public TextView shopAllButtonTitle;
    public Button shopAllButton;
    public View shopAllBrandContainer;
    /**
     * Assigned near the end of onCreateView, and bindProduct treats its null value as the sign
     * that views do not exist yet. On resume it forwards touch actions to the activity's
     * volume-key handling.
     */
    public View touchOverlayView;
    /**
     * Looked up after the first bindProduct in onCreateView; the box-factor success callback reads
     * the promotion details text view inside it.
     */
    public View promotionInfo;
    public TextView titleLabel;
    public TextView priceLabel;

    // Reviews View
    public RelativeLayout reviewsContainer;
    public TextView reviewsTitle;
    public TextView firstReviewTitle;
    public TextView reviewCount;
    public RatingView ratingView;

    // Options View
    public TextView optionTitle;
    public LinearLayout optionsTable;
    
    // Size Selectors View
    public TextView sizeLabel;

    // Qty Picker View
    public TextView quantityText;
    public ImageView minusButton;
    public ImageView plusButton;
    public View qtyButtonsHolder;
    /**
     * Larger tap target that increments quantity; the plus button itself only shows the dimmed or
     * normal state.
     */
    public View plusHelper;

    // Add to Cart View
    public BBXButton addToCartButton;
    public View addToCartContainer;
    public ImageView addToCartCheckmark;

    // Add Add to Box View
    public BBXButton addToBoxButton;
    public View addToBoxContainer;
    public ImageView addToBoxCheckmark;

    // Add Add Offer View
    public ShipWithBoxInfoCardView shipWithBoxCard;
    public TextView offerDetails;

    // Breakdown View
    public View breakdownItem;
    public TextView breakdownTitle;
    public TextView breakdownInfo;
    public ImageView breakdownIndicator;

    // How to Use View
    public View howToUseItem;
    public TextView howToUseTitle;
    public TextView howToUseInfo;
    public ImageView howToUseIndicator;

    // Ingredients View
    public View ingredientsItem;
    public TextView ingredientsTitle;
    public TextView ingredientsInfo;
    public ImageView ingredientsIndicator;

    /**
     * Starts from a known product, so onCreate skips loading. urlKey and productId are copied so
     * the screen can reload after recreation; onCreate applies the title.
     */
    public static ProductFragment newInstance(Product mProduct) {
        ProductFragment f = new ProductFragment();
        f.urlKey = mProduct.getUrlKey();
        f.productId = mProduct.getProductId();
        f.product = mProduct;
        f.fromLink = false;
        f.needsActivityTitle = true;
        return f;
    }

    /**
     * Only the id is known, so onCreate must load the product from the cache or the network. With
     * fromLink true, the loaded title becomes the screen title.
     */
    public static ProductFragment newInstanceById(Integer productId, boolean fromLink) {
       ProductFragment f = new ProductFragment();
       f.productId = productId;
       f.fromLink = fromLink;
       f.needsActivityTitle = true;
       return f;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // layout utility methods

    public final void enableLayoutTransitions(ViewGroup view, long hideDelay) {
        // Reuses the group's existing LayoutTransition or creates one, then turns on the CHANGING
        // type, which LayoutTransition leaves off by default. Sibling views then animate when a
        // detail section expands or collapses. hideDelay delays the change animation that runs
        // when a child disappears; every call here passes 0.
        LayoutTransition animator = view.getLayoutTransition();
        if (animator == null) {
            animator = new LayoutTransition();
        }
        animator.enableTransitionType(LayoutTransition.CHANGING);
        animator.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, hideDelay);
        view.setLayoutTransition(animator);
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // model and UI state logic

    public final void hideIfSampleOnly(Product product) {
        // Only ever hides the cart button, quantity text and quantity buttons, and never shows
        // them again, so once applied those controls stay hidden for this view. A null product or
        // null view is skipped.
        if (product != null && product.isSampleOnly()) {
            if (addToCartButton != null) {
                addToCartButton.setEnabled(false);
                addToCartButton.setVisibility(View.GONE);
            }
            if (quantityText != null) {
                quantityText.setEnabled(false);
                quantityText.setVisibility(View.GONE);
            }
            if (qtyButtonsHolder != null) {
                qtyButtonsHolder.setVisibility(View.GONE);
            }
        }
    }

    public Integer getSelectedProductId() {
        // The selected option's product id wins over the product's own id, so each option adds its
        // own id. Returns null when no product is loaded, whatever the option.
        Integer product_id = null;
        if (product != null) {
            product_id = selectedOption != null ? selectedOption.getProductId() : product.getProductId();
        }
        return product_id;
    }

    public boolean wouldExceedMaxQty(Integer new_qty) {
        // Adds the cart's current count for the selected product id to new_qty and compares the
        // sum with the max using >=, so reaching the max counts as exceeding. Example: 4 in cart,
        // max 5 and new_qty 1 give 5 >= 5, which is true. Needs product to be non-null.
        Integer old_qty = CartManager.getProductQuantity(getSelectedProductId());
        return old_qty + new_qty >= product.getMaxQty();
    }

    public void updateOptionImages(SwatchView swatchView) {
        // Rebuilds the pager's image URLs for the given or current option, updates the swatch
        // borders and resets quantity to 1. A null swatchView leaves selectedOption as it is;
        // bindProduct passes null for products without options.
        if (product == null) return;

        // One URL slot per product image; a slot whose image lookup returns null stays null.
        int numImages = product.getImages().size();
        String[] imageUrls = new String[numImages];
        boolean hasChanges = false;

        if (swatchView != null) {
            // Selecting a swatch replaces selectedOption; the option title line appears only for a
            // non-null option.
            selectedOption = swatchView.getOption();
            if (selectedOption != null) {
                optionTitle.setVisibility(View.VISIBLE);
                optionTitle.setText(product.getOptionNameSingular() + ": " + selectedOption.getOptionTitle());
            }

            if (swatchViews != null) {
                // Exactly the tapped swatch gets the accent border, and every other swatch in the
                // grid gets the silver border.
                for (SwatchView sb : swatchViews) {
                    if (sb == swatchView) {
                        sb.setBorderColor(ThemeColors.getAccentColor());
                    } else {
                        sb.setBorderColor(ThemeColors.getSilverColor());
                    }
                }
            }
        }

        for (int i=0; i < numImages; i++) {
            // Asks the product for each image index at large size for the selected option id, or
            // for null to get the default images.
            BBXImage image = product.getImage(i, Size.LARGE,
                    selectedOption == null ?  null : selectedOption.getOptionId());
            if (image != null) {
                imageUrls[i] = image.getUrl();
            }
        }

        // The indicator only shows with two or more images.
        pageControl.setVisibility(numImages > 1 ? View.VISIBLE : View.GONE);
        pageControl.setNumberOfPages(numImages);

        boolean firstLoad = false;
        // The adapter is created once per fragment. firstLoad marks that call so the
        // swatch-overlay check below is skipped while the pager is first filled.
        if (imageAdapter == null) {
            firstLoad = true;
            imageAdapter = new ImagePagerAdapter(getContext(), imageUrls);
        }

        // Attaching only when the pager has no adapter keeps the scroll listener from being added
        // again on later calls.
        if (imagePager != null && imagePager.getAdapter() == null) {
            imagePager.setAdapter(imageAdapter);
            imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                }
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Rounds to the nearer page while dragging: position 2 with offset 0.7 gives
                    // page 3, and with offset 0.3 gives page 2.
                    currentPage = position + (positionOffset > .5 ? 1 : 0);
                    pageControl.setCurrentPage(currentPage);
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        // A missing URL array or a different image count forces a full refresh. With the same
        // count, only slots whose URL changed, ignoring case, are reloaded into their existing
        // image views.
        hasChanges =  imageAdapter.imageUrls == null || numImages != imageAdapter.imageUrls.length;
        if (! hasChanges) {
            // Example: old URLs [a, b] and new [a, c] reload only index 1, if its image view
            // exists; the count is equal, so refreshImages is not called.
            for (int i=0; i < numImages; i++) {
                if (imageUrls[i] != null && ! imageUrls[i].equalsIgnoreCase(imageAdapter.imageUrls[i])
                        && imageAdapter.imageViews.length > i && imageAdapter.imageViews[i] != null) {
                    ImageUtils.loadImageUrl(imageUrls[i], imageAdapter.imageViews[i], -1);
                }
            }
        }

        // The new URLs are stored before refreshImages so a full refresh uses them.
        imageAdapter.imageUrls = imageUrls;
        if (hasChanges) {
            imageAdapter.refreshImages();
        }

        // show the option's own image when the current page has none for it
        if (! firstLoad && imagePager != null) {
            if (product.hasOptionImage(currentPage, Size.LARGE, selectedOption != null ? selectedOption.getOptionId() : null)) {
                swatchOverlayView.setVisibility(View.GONE);
            } else if (selectedOption != null && selectedOption.getImageUrl() != null && selectedOption.getImageUrl().length() > 0) {
                swatchOverlayView.setVisibility(View.VISIBLE);
                ImageUtils.loadImageUrl(selectedOption.getImageUrl(), swatchOverlayImage, -1);
            } else {
                swatchOverlayView.setVisibility(View.GONE);
            }
        }

        // Changing options restarts quantity at 1. The cart label and quantity buttons are then
        // redrawn for the new product id and count.
        quantity = 1;
        updateAddToCartPrice();
        updateQuantityDisplay();
    }

    public final void loadShipWithBoxFactors() {
        // A null product still fetches; only a loaded product that disallows ship-with-box skips
        // the request.
        if (product != null && ! product.allowsShipWithBox()) {
            return; // Don't bother to load if not applicable to this product
        }

        // Box-factor choices arrive through the PromotionHolder subclass; a failure leaves the
        // screen unchanged.
        ApiFactory.createCyleVanApi().getBoxFactorChoices().enqueue(new PromotionHolder() {
            @Override
            public void success(BoxFactorCollection arg0, Response arg1) {
                if (arg0 != null && arg0.getBoxFactors() != null) {
                    boolean hasOtherFactors = false;
                    // Looks for any factor other than CATEGORY_OPT_OUT. A list of only opt-outs,
                    // or an empty list, loads nothing further.
                    for (BoxFactor factor : arg0.getBoxFactors()) {
                        if (factor.getFactorType() != BoxFactorType.CATEGORY_OPT_OUT) {
                            hasOtherFactors = true;
                            break;
                        }
                    }
                    if (hasOtherFactors) {
                        try {
                            // Any exception while filling the promotion text is printed and does
                            // not stop the box factors from loading.
                            PromotionTextUtils.setPromotionDetails(getResources(),(TextView) promotionInfo.findViewById(R.id.promotionDetails));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // this is the PromotionHolder, whose fragment field gives
                        // PromotionCallback the enclosing fragment.
                        new BoxFactorController().loadBoxFactors(new PromotionCallback(this));
                    }
                }
            }

            @Override
            public void failure(ApiError arg0) {
            }
        });
    }

    /**
     * The box-factor callback of loadShipWithBoxFactors. PromotionCallback reaches the fragment
     * through it.
     */
    public abstract class PromotionHolder extends ApiCallback<BoxFactorCollection> {
        /**
         * Captures the enclosing fragment at construction so code handed this holder can reach it.
         */
        public final ProductFragment fragment = ProductFragment.this;
    }

    public boolean canShipWithBox() {
        // True only when the current box id is 1 and the user is eligible for women's add-ons, or
        // 2 and eligible for men's. The product must also allow ship-with-box with add-ons
        // AVAILABLE. Example: box 2, a men-eligible user and such a product give true; box 1 with
        // that same user gives false. A missing product, box id or user gives false.
        boolean shipWithBox = false;
        if (product != null) {

            boolean inSeason = false;
            Integer boxId = BoxFactorController.getCurrentGender();
            BBXUser user = UserSession.getUser();

            if (boxId != null && user != null) {
                if ((boxId == 1 && user.getIsEligibleAddOnsWomen())
                        || (boxId == 2 && user.getIsEligibleAddOnsMen())) {
                    inSeason = true;
                }
            }

            shipWithBox = inSeason
                    && product.allowsShipWithBox()
                    && product.getAddOnsAvailability() == Availability.AVAILABLE;
        }

        return shipWithBox;
    }

    /**
     * Toggles visibility for items in additional product information view
     */
    public void toggleDetailSection(int detailViewer){

        // Works as an accordion over indices 0 for breakdown, 1 for how to use and 2 for
        // ingredients. The chosen section flips, and every other present section closes. Example:
        // 1 while how-to-use is hidden opens it and closes the others; a second 1 closes all
        // three. Sections nulled by bindProduct are skipped, and any other index closes all.
        if(breakdownItem != null) {
            boolean showDetail = detailViewer == 0 && breakdownInfo.getVisibility() == View.GONE;
            breakdownInfo.setVisibility(showDetail ? View.VISIBLE : View.GONE);
            // The arrow points up while its section is open and down while it is closed.
            breakdownIndicator.setImageResource(showDetail ? R.drawable.grey_up_arrow : R.drawable.grey_down_arrow);
        }

        if(howToUseItem != null) {
            boolean showDetail = detailViewer == 1 && howToUseInfo.getVisibility() == View.GONE;
            howToUseInfo.setVisibility(showDetail ? View.VISIBLE : View.GONE);
            howToUseIndicator.setImageResource(showDetail ? R.drawable.grey_up_arrow : R.drawable.grey_down_arrow);
        }

        if(ingredientsItem != null) {
            boolean showDetail = detailViewer == 2 && ingredientsInfo.getVisibility() == View.GONE;
            ingredientsInfo.setVisibility(showDetail ? View.VISIBLE : View.GONE);
            ingredientsIndicator.setImageResource(showDetail ? R.drawable.grey_up_arrow : R.drawable.grey_down_arrow);
        }

    }

    public void updateShipWithBoxCard() {
        // The banner text is read before the card check, and the method returns early when the
        // layout has no card.
        SpannableString bannerText = BoxFactorController.getOfferBannerText();

        if (shipWithBoxCard == null) return;

        // When ship-with-box applies, the add-to-box container, card and banner are shown;
        // otherwise all four ship-with-box views are hidden. The other views are assumed present
        // whenever the card is.
        if (product != null && canShipWithBox()) {

            // The shipping-with-box label shows when the product has at least one box factor.
            boolean showActive = BoxFactorController.getBoxFactorCount(product) > 0;
            addToBoxContainer.setVisibility(View.VISIBLE);

            shipWithBoxCard.setVisibility(View.VISIBLE);
            shippingWithBoxLabel.setVisibility(showActive ? View.VISIBLE : View.GONE);
            if (customViewAllText != null) {
                shipWithBoxCard.setCustomViewAllText(customViewAllText);
            }

            if (showActive) {
                shipWithBoxCard.showInactive(false);
            } else {
                shipWithBoxCard.showActive(false);
            }

            // A null banner text hides the offer banner.
            if (bannerText != null) {
                offerBanner.setVisibility(View.VISIBLE);
                offerBanner.setOfferText(bannerText);
            } else {
                offerBanner.setVisibility(View.GONE);
            }
        } else {
            addToBoxContainer.setVisibility(View.GONE);
            shipWithBoxCard.setVisibility(View.GONE);
            shippingWithBoxLabel.setVisibility(View.GONE);
            offerBanner.setVisibility(View.GONE);
        }

    }

    public void updateAddToCartPrice() {
        // The price is the unit price times quantity, or 0 when there is no positive unit price.
        // Example: quantity 3 at 12.50 gives 37.50, and the cart label only shows it in the US
        // region.
        if (product != null) {
            Double price = 0.0;
            if (product.getPrice() != null && product.getPrice().getDoubleAmount() > 0){
                price = quantity * product.getPrice().getDoubleAmount();
            }
            // A promotion CTA takes the label first. When cart availability is anything but
            // AVAILABLE, the label stays as bindProduct set it, such as out of stock or
            // discontinued.
            if (product.shouldShowAddPromotCta()) {
                addToCartButton.setText(getStringSafe(R.string.add_promotion).toUpperCase());
            } else if (product.getCartAvailability() == Availability.AVAILABLE) {
                if (price > 0 && Region.isUs()) {
                    addToCartButton.setText(String.format(getStringSafe(R.string.add_to_cart_price),
                            FormatUtils.formatCurrency(product.getPrice().getCurrency(), price)).toUpperCase());
                } else {
                    addToCartButton.setText(getStringSafe(R.string.add_to_cart_all_caps).toUpperCase());
                }
            }
            // The cart container is made visible on every call, then hidden again below for
            // presale-only products that can ship with the box.
            addToCartContainer.setVisibility(View.VISIBLE);

            if (canShipWithBox()) {
                if (product.isPresaleOnly() && product.getAddOnsAvailability() == Availability.AVAILABLE) {
                    addToCartContainer.setVisibility(View.GONE);
                }

                // The box button shows the same total as the cart label, or plain text when the
                // total is 0.
                if (price > 0){
                    addToBoxButton.setText("SHIP WITH BOX " + FormatUtils.formatCurrency(product.getPrice().getCurrency(), price));
                } else {
                    addToBoxButton.setText("SHIP WITH BOX");
                }
            }
        }
    }

    public void updateQuantityDisplay() {
        // Also called right after a product is bound; wouldExceedMaxQty below needs product to be
        // set.
        if (quantityText != null) {
            quantityText.setText(String.format(getStringSafe(R.string.cart_qty), quantity));
        }

        // Translucent white gives a dimmed look and opaque white an active one. Plus dims once
        // another unit would reach the max, and minus dims at quantity 1.
        if (wouldExceedMaxQty(quantity)) {
            plusButton.setBackgroundColor(Color.parseColor("#DDFFFFFF"));
        } else {
            plusButton.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }

        if (quantity == 1) {
            minusButton.setBackgroundColor(Color.parseColor("#DDFFFFFF"));
        } else {
            minusButton.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        }
    }

    public void bindProduct(Product newProduct) {
        // A null product, or views not yet created, make this a no-op. It runs from onCreateView,
        // onResume and after a fetch, so each step must tolerate repeats: swatch rows are rebuilt
        // and handlers replaced.
        if (newProduct == null || touchOverlayView == null) return;

        product = newProduct;
        // Starts the box-factor request as soon as the product is known, because
        // loadShipWithBoxFactors checks the product to decide whether to fetch.
        loadShipWithBoxFactors();

        if (shipWithBoxCard != null) {
            shipWithBoxCard.setProduct(newProduct);
        }

        shipsFreeLabel.setVisibility(newProduct.isFreeShipping() ? View.VISIBLE : View.GONE);
        exclusiveLabel.setVisibility(newProduct.isExclusive() ? View.VISIBLE : View.GONE);

        shipsFreeLabel.setTextColor(ThemeColors.getAccentColor());
        exclusiveLabel.setTextColor(ThemeColors.getAccentColor());

        updateShipWithBoxCard();

        // Picks one of three layouts. A first-review prompt shows when there are no reviews, the
        // user has neither reviewed nor given feedback, and feedback is possible or the product is
        // reviewable. Rating and count show when the product is reviewable or has reviews.
        // Otherwise the whole container is hidden.
        if (reviewsContainer != null && product != null) {
            boolean canGiveFeedback = FeedbackStatusHolder.getInstance().canSubmitFeedback(product.getProductId());
            boolean hasGivenFeedback = FeedbackStatusHolder.getInstance().hasFeedbackGiven(product.getProductId());
            boolean hasReviewed = FeedbackStatusHolder.getInstance().hasReviewed(product.getProductId());
            boolean hasReviews = product.getReviewCount() > 0;

            reviewsContainer.setVisibility(View.VISIBLE);

            if (product.getReviewCount() == 0 && ! hasReviewed && ! hasGivenFeedback && (canGiveFeedback || product.isReviewable())) {
                // only if you haven't reviewed or already given feedback
                firstReviewTitle.setVisibility(View.VISIBLE);

                reviewCount.setVisibility(View.GONE);
                ratingView.setVisibility(View.GONE);
                reviewsTitle.setVisibility(View.GONE);
            } else if (product.isReviewable() || hasReviews) {
                firstReviewTitle.setVisibility(View.GONE);

                reviewCount.setVisibility(View.VISIBLE);
                ratingView.setVisibility(View.VISIBLE);
                reviewsTitle.setVisibility(View.VISIBLE);
                ratingView.setRating(product.getRating());
                // The count uses locale digit grouping, so 1234 may show as 1,234.
                reviewCount.setText(NumberFormat.getIntegerInstance().format(product.getReviewCount()));
            } else {
                reviewsContainer.setVisibility(View.GONE);
            }

            reviewsContainer.setOnClickListener(new ReviewsClickListener(ProductFragment.this));
        }

        // The option title stays hidden until updateOptionImages selects a swatch.
        optionTitle.setVisibility(View.GONE);
        if (product != null && optionsTable != null && product.getOptions() != null && product.getOptions().size() > 0) {
            optionsTable.setVisibility(View.VISIBLE);
            // On a rebind, the old swatch rows are removed so options are not added twice.
            if (swatchViews != null && swatchViews.size() > 0) {
                swatchViews = new ArrayList<SwatchView>();
                optionsTable.removeAllViews();
            }

            swatchViews = new ArrayList<SwatchView>();
            int count = 0;
            // Swatches are 52 dp squares, and the columns fit into the screen width minus 28 dp of
            // side margins. Example: density 2 and a 1080 px width give size 104 and (1080 - 56) /
            // 104 = 9 columns.
            int size = (int) (52 * getResources().getDisplayMetrics().density);
            int colCount = (getResources().getDisplayMetrics().widthPixels - (int) (28 * getResources().getDisplayMetrics().density) )   / size;
            LinearLayout row = null;
            boolean firstRow = true;
            for (ProductOption option : product.getOptions()) {
                // A new row starts for the first option and whenever the current row holds
                // colCount swatches. Rows are 52 dp tall, with 14 dp side margins and 4 dp top
                // spacing after the first.
                if (count >= colCount || row == null) {
                    count = 0;
                    row = new LinearLayout(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, (int)(52 * getResources().getDisplayMetrics().density));
                    params.setMargins((int)(14 * getResources().getDisplayMetrics().density), firstRow ? 0 : (int)(4 * getResources().getDisplayMetrics().density),
                            (int)(14 * getResources().getDisplayMetrics().density), 0);
                    firstRow = false;
                    row.setLayoutParams(params);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    optionsTable.addView(row);
                }

                SwatchView swatchView = (SwatchView) View.inflate(getContext(), R.layout.view_product_swatch, null);
                row.addView(swatchView);
                swatchView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                ++count;

                swatchView.setOption(option);
                swatchViews.add(swatchView);
                // An option counts as available when it can go in the cart, or when ship-with-box
                // applies and its add-ons are AVAILABLE.
                boolean available = option.getCartAvailability() == Availability.AVAILABLE
                        || (canShipWithBox() && option.getAddOnsAvailability() == Availability.AVAILABLE);

                // With no prior selection, the first available option gets selected:
                // updateOptionImages sets selectedOption, so later options fail the id check. With
                // a prior selection, the matching option is reselected if it is still available.
                // Unselected or unavailable swatches get the silver border.
                if ((selectedOption == null || selectedOption.getOptionId() == option.getOptionId()) && available) {
                    updateOptionImages(swatchView);
                } else {
                    swatchView.setBorderColor(ThemeColors.getSilverColor());
                }

                // The listener receives the option's availability together with its swatch.
                swatchView.setOnClickListener(new SwatchClickListener(ProductFragment.this, available, swatchView));
            }
        } else if (product != null && (product.getOptions() == null || product.getOptions().size() == 0)) {
            // Products without options still need updateOptionImages to fill the pager with the
            // default images.
            updateOptionImages(null);
        }

        // The favorite state comes from whether the product id is in any list.
        if (favoriteButton != null && product != null) {
            favoriteButton.setItem(product.generateFeedItem());
            favoriteButton.setIsFavorite(ListState.isInAnyList(product.getProductId()));
            favoriteButton.setProductId(product.getProductId());
        }

        // A promotion CTA or AVAILABLE cart state gets the accent-colored, enabled button and the
        // price label. WAITLIST reads out of stock and every other state reads discontinued, both
        // disabled on a grey background.
        if (product != null && addToCartButton != null) {
            if (product.shouldShowAddPromotCta()) {
                addToCartButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));
                updateAddToCartPrice();
                addToCartButton.setEnabled(true);
            } else {
                switch(product.getCartAvailability()) {
                    case AVAILABLE:
                        addToCartButton.setBackground(ThemeColors.createStateDrawable(ThemeColors.getAccentColor()));
                        updateAddToCartPrice();
                        addToCartButton.setEnabled(true);
                        break;
                    case WAITLIST:
                        addToCartButton.setBackground(getResources().getDrawable(R.drawable.background_grey_divider));
                        addToCartButton.setText(getStringSafe(R.string.out_of_stock_all_caps).toUpperCase());
                        addToCartButton.setEnabled(false);
                        break;
                    default:
                        addToCartButton.setBackground(getResources().getDrawable(R.drawable.background_grey_divider));
                        addToCartButton.setText(getStringSafe(R.string.discontinued_all_caps).toUpperCase());
                        addToCartButton.setEnabled(false);
                        break;
                }
            }
        }

        // The three detail sections are handled as a set. An empty text removes its section from
        // rootView and nulls its field, so after any removal later binds skip this whole block.
        if (product != null && breakdownItem != null
				&& howToUseItem != null
				&& ingredientsItem != null) {

            if(product.getDetails() != null && product.getDetails().length() != 0) {
                breakdownInfo.setText(product.getDetails());
                breakdownTitle.setText(getStringSafe(R.string.calvitec_breakdown));
                breakdownItem.findViewById(R.id.toggle_button).setOnClickListener(new TabClickListener(ProductFragment.this));
                // Each section starts collapsed; the toggle below then opens the first one
                // present.
                breakdownInfo.setVisibility(View.GONE);
            } else {
                rootView.removeView(breakdownItem);
                breakdownItem = null;
            }

            if(product.getHowToUse() != null && product.getHowToUse().length() != 0) {
                howToUseInfo.setText(product.getHowToUse());
                howToUseTitle.setText(getStringSafe(R.string.how_to_use));
                howToUseItem.findViewById(R.id.toggle_button).setOnClickListener(new FirstOptionClickListener(ProductFragment.this));
                howToUseInfo.setVisibility(View.GONE);
            } else {
                rootView.removeView(howToUseItem);
                howToUseItem = null;
            }

            if(product.getIngredients() != null && product.getIngredients().length() != 0) {
                ingredientsInfo.setText(product.getIngredients());
                ingredientsTitle.setText(getStringSafe(R.string.ingredients));
                ingredientsItem.findViewById(R.id.toggle_button).setOnClickListener(new SecondOptionClickListener(ProductFragment.this));
                ingredientsInfo.setVisibility(View.GONE);
            } else {
                rootView.removeView(ingredientsItem);
                ingredientsItem = null;
            }

            // Opens the first section that still exists, in breakdown, how-to-use, ingredients
            // order; since all start collapsed, the toggle opens it.
            if(breakdownItem!=null)
                toggleDetailSection(0);
            else if(howToUseItem!=null)
                toggleDetailSection(1);
            else if(ingredientsItem!=null)
                toggleDetailSection(2);

        }

        // From here product is used without a null check; the early return at the top guarantees
        // it.
        titleLabel.setText(product.getTitle());
        priceLabel.setText(FormatUtils.formatPrice(product.getPrice()));
        // A promotion CTA replaces the formatted price with the free label.
        if (product.shouldShowAddPromotCta()) {
            priceLabel.setText(getStringSafe(R.string.free).toUpperCase());
        }

        if (product.getSize() != null) {
            // Splits the size list onto separate lines. With "and" as the separator, "1 oz, 2 oz
            // and 3 oz" becomes three lines. The ", and " form is replaced before " and " so no
            // comma is left behind.
            String sizeSeparator = getStringSafe(R.string.and_string);
            sizeLabel.setText(product.getSize()
                    .replace(", " + sizeSeparator + " ", "\n")
                    .replace(" " + sizeSeparator + " ", "\n")
                    .replace(", ", "\n")
                    .replace(",", "\n"));
        } else {
            sizeLabel.setText("");
        }

        // Redrawn after binding because the max quantity can differ for the new product.
        updateQuantityDisplay();

        if (product.shouldShowAddPromotCta()) {
            offerDetails.setVisibility(View.VISIBLE);
            offerDetails.setText(product.getOfferInfo());
        } else {
            offerDetails.setVisibility(View.GONE);
        }

        // The brand shortcut appears only for products with a brand id, and opens that brand's
        // category.
        if (product.getBrandId() != null) {
            shopAllBrandContainer.setVisibility(View.VISIBLE);
            shopAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getNavigationActivity().pushPrimaryFragment(CategoryFragment.newInstance(product.getBrandId(), "brand"));
                }
            });

            shopAllButtonTitle.setText(String.format(getResources().getString(R.string.product_show_brands), product.getBrandTitle()).toUpperCase());
        } else {
            shopAllBrandContainer.setVisibility(View.GONE);
        }


        // Builds a three-part message from the current box's season, title and date, with the
        // first part bold, and shows it in a dismissable modal.
        shipWithBoxCard.setLearnMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logLearnMoreShipWithBox("pdp");

                String season = BoxFactorController.getBoxSeason();
                String title = BoxFactorController.getBoxTitle();
                String date = BoxFactorController.getBoxDate();

                String textPart1 = getStringSafe(R.string.ship_with_box_info_1);
                String textPart2 = String.format(
                        getStringSafe(R.string.ship_with_box_info_2),
                        title,
                        StringUtils.joinWords(season, " ")) + title;
                String textPart3 = String.format(getStringSafe(R.string.ship_with_box_info_3), date, season);

                ArrayList<StyledString> styledStrings = new ArrayList<StyledString>();
                styledStrings.addAll(Arrays.asList(new StyledString[] {
                        new StyledString(textPart1, FormatUtils.FontFace.BROWN_BOLD, ThemeColors.getDarkGrayColor(), 14),
                        new StyledString(textPart2, FormatUtils.FontFace.BROWN_REGULAR, ThemeColors.getDarkGrayColor(), 14),
                        new StyledString(textPart3, FormatUtils.FontFace.BROWN_REGULAR, ThemeColors.getDarkGrayColor(), 14)
                }));
                DismissableInfoFragment infoFragment = new DismissableInfoFragment();
                infoFragment.titleText = "SHIP WITH BOX";
                infoFragment.dismissText = "DISMISS";
                infoFragment.styledStrings = styledStrings;
                getNavigationActivity().showFragment(infoFragment, "modal.dimissable.info");
            }
        });

        // Ignores taps while a removal is in progress; with no choices, nothing happens.
        shipWithBoxCard.setRemoveAllListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shipWithBoxCard.removeButton != null && shipWithBoxCard.removeButton.inProgress) {
                    return;
                }


                final ArrayList<BoxFactorOptionChoice> choices = shipWithBoxCard.getChoices();
                if (choices.size() > 0) {
                    NavigationActivity activity = getNavigationActivity();
                    if (shipWithBoxCard.removeButton != null) {
                        shipWithBoxCard.removeButton.showLoading(activity);
                    }
                    // pendingChoiceCount is set to the number of requests before any is sent, then
                    // one removal request goes out per choice.
                    pendingChoiceCount = choices.size();
                    for(final BoxFactorOptionChoice choice : choices) {
                        BoxFactorController.removeFromBox(choice.getProductId(), new RemoveFromBoxCallback(ProductFragment.this, choice));
                    }
                }
            }
        });

        // With customViewAllText set, the shop-featured action returns to the previous screen.
        // Otherwise it opens the add-ons grid for the current box and logs the grid view.
        shipWithBoxCard.setShopFeaturedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customViewAllText != null) {
                    getNavigationActivity().onBackPressed();
                } else {
                    getNavigationActivity().pushPrimaryFragment(AddOnsFragment.newInstance(BoxFactorController.getCurrentGender()));
                    EventTracker.logAddOnGridViewed(
                            BoxFactorController.getCurrentGender(),
                            "pdp");
                }
            }
        });

        // Opens the box cart for the current box id; showBoxImage is decided from that same id.
        shipWithBoxCard.setManageBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logBoxCartViewed();

                BoxCartFragment customiseFragment = new BoxCartFragment();
                customiseFragment.boxId = BoxFactorController.getCurrentGender();
                customiseFragment.showBoxImage = ChallengeLauncher.isMenCode(customiseFragment.boxId);
                getNavigationActivity().showFragment(customiseFragment, "modal.box.cart");
            }
        });
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // fragment lifecycle code

    @Override
    public void refresh(){
        // Acts only when ship-with-box applies and no add-to-box request is running, so the label
        // and card are not redrawn during a request.
        boolean shipWithBox = product != null && canShipWithBox();
        if (shipWithBox && addToBoxButton != null && !addToBoxButton.inProgress) {
            updateAddToCartPrice();

            if (shipWithBoxCard != null) {
                shipWithBoxCard.getChoices();
                shipWithBoxCard.refresh();
                // The card's active or inactive look follows whether ship-with-box is enabled for
                // this product.
                if (BoxFactorController.isShipWithBoxEnabled(product)) {
                    shipWithBoxCard.showActive(false);
                } else {
                    shipWithBoxCard.showInactive(false);
                }
            }

            updateShipWithBoxCard();
        }
    }

    /**
     * Resolves the product before views exist: restored keys first, then the product cache by id,
     * then a network fetch by id or by URL key. A product already at hand is bound right away, but
     * bindProduct only takes effect once onCreateView has run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // restore saved state
        if (savedInstanceState != null) {
            // These keys match those written in onSaveInstanceState.
            urlKey = savedInstanceState.getString("productKey");
            productId = savedInstanceState.getInt("productId");
            fromLink = savedInstanceState.getBoolean("fromLink");
            hasRecordedAnalytics = savedInstanceState.getBoolean("pdp.hasRecordedAnalytics");
        }

        // attempt to get product out of cache first
        if (product == null && productId != null) {
            product = ProductCache.getProduct(productId);
        }

        // if product could not be retrieved from cache...
        if (product == null) {
            // Shared by the id and key paths. Both callbacks check getActivity first, so a
            // detached fragment does not touch the activity.
            final ApiCallback<Product> screenCallback = new ApiCallback<Product>() {

                @Override
                public void failure(ApiError error) {
                    if (getActivity() != null) {
                        getNavigationActivity().finishOrDefer();

                        BBXError modalError = new BBXError(R.string.product_load_error_title,
                                R.string.product_load_error_body);
                        // Leaves the screen, then shows the load-error dialog 350 ms later through
                        // a posted runnable.
                        getNavigationActivity().onBackPressed();

                        new Handler().postDelayed(new ErrorDialogRunnable(getNavigationActivity(), modalError), 350);
                    }
                }

                @Override
                public void success(Product result, Response httpResp) {
                    if (getActivity() != null) {
                        getNavigationActivity().finishOrDefer();
                        // The title is set when the screen was opened from a link or when only a
                        // URL key was known.
                        if (fromLink || productId == null) {
                            getNavigationActivity().setScreenTitle(result.getTitle());
                            needsActivityTitle = false;
                        }
                        // Binding happens only while attached. Analytics are logged once, on the
                        // first non-null result while attached.
                        bindProduct(result);
                        hideIfSampleOnly(result);
                    }

                    if (!hasRecordedAnalytics) {
                        if (result != null && getActivity() != null && getActivity().getApplicationContext() != null) {
                            EventTracker.logProductView(getActivity().getApplicationContext(), result);
                            hasRecordedAnalytics = true;
                        }
                    }
                }
            };

            // A loading screen is shown before the request, and the callbacks end it through
            // finishOrDefer.
            getNavigationActivity().showPrimaryScreen(getResources().getString(R.string.product_loading_subtitle));
            if (productId != null) {
                ProductCache.fetchProduct(productId, screenCallback);
            } else if (urlKey == null) {
                // With neither id nor key, this fails at once with a null error, which leads back
                // out with the error dialog.
                screenCallback.failure(null);
            } else {
                // The shared product API on ProductCache is created here on first use.
                if (ProductCache.productApi == null) {
                    ProductCache.productApi = ApiFactory.createProductApi();
                }
                // ProductSlugCallback wraps the shared callback, so a key lookup ends in the same
                // success and failure handling.
                ProductCache.productApi.getProductByKeyV2(urlKey).enqueue(new ProductSlugCallback(screenCallback));
            }
        } else {
            // For a cached or passed-in product, analytics are logged once, then the title is set
            // if a factory asked for it.
            if (!hasRecordedAnalytics && product != null) {
                EventTracker.logProductView(getActivity().getApplicationContext(), product);
                hasRecordedAnalytics = true;
            }
            bindProduct(product);
            hideIfSampleOnly(product);

            if (needsActivityTitle) {
                needsActivityTitle = false;
                getNavigationActivity().setScreenTitle(product.getTitle());
            }
        }
    }

    /**
     * Looks up every view, wires its handlers, then calls bindProduct. touchOverlayView is
     * assigned late here, so every view bindProduct uses is found before that guard stops being
     * null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_product, container, false);

        this.rootView = (LinearLayout) view.findViewById(R.id.root_view);
        exclusiveLabel =  (TextView) view.findViewById(R.id.exclusiveProduct);
        shipsFreeLabel = (TextView) view.findViewById(R.id.ships_free);

        // favorite button tap helper overlay to do favorite checks
        View favoriteButtonTapHelper = (View) view.findViewById(R.id.favorite_tap_helper);
        // Favorites need a signed-in user, so onReady runs at once when signed in. Otherwise the
        // callback is stored on the application and the auth modal is shown; onReady clears that
        // stored callback.
        favoriteButtonTapHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NavigationActivity mainActivity = getNavigationActivity();
                AuthCallback callback = new AuthCallback() {
                    @Override
                    public void onReady() {
                        // clear the pending callback
                        BBXApplication.instance.analytics = null;
                        if (product != null) {
                            Drawable productThumbnail = null;
                            // Uses the first pager image that already has a drawable as the list
                            // thumbnail; with none loaded, null is passed.
                            if (imageAdapter != null && imageAdapter.imageViews != null) {
                                for (ImageView imgVw : imageAdapter.imageViews) {
                                    if (imgVw != null && imgVw.getDrawable() != null) {
                                        productThumbnail = imgVw.getDrawable();
                                        break;
                                    }
                                }
                            }
                            ActionActivity clf = AddToListFragment.create(product.getProductId(),
                                    product.getTitle(),
                                    productThumbnail,
                                    true);

                            clf.pendingAction = new FavoriteRunnable(ProductFragment.this);
                            getNavigationActivity().showFragment(clf, "modal.list.add");
                        }
                    }

                    @Override
                    public void onAuthRequired() {
                        BBXApplication.instance.analytics = this;
                        getNavigationActivity().showAuthModal();
                    }
                };

                if (mainActivity.isSignedIn()) {
                    callback.onReady();
                } else {
                    callback.onAuthRequired();
                }
            }
        });
        this.favoriteButton = (BBXFavoriteImageView) view.findViewById(R.id.favorite_button);
        this.shippingWithBoxLabel = view.findViewById(R.id.shipping_with_box_label);
        // Hidden until updateShipWithBoxCard finds box factors for the product.
        shippingWithBoxLabel.setVisibility(View.GONE);

        this.pageControl = (PageControl) view.findViewById(R.id.page_control);
        // Starts as a hidden single page until updateOptionImages knows the image count.
        this.pageControl.setVisibility(View.GONE);
        this.pageControl.setNumberOfPages(1);
        this.pageControl.setCurrentPage(0);

        this.imagePager = (ViewPager) view.findViewById(R.id.image_pager);
        this.swatchOverlayView = view.findViewById(R.id.swatch_overlay_view);
        this.swatchOverlayImage = (SimpleDraweeView) view.findViewById(R.id.swatch_overlay_image_view);
        this.swatchOverlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swatchOverlayView.setVisibility(View.GONE);
            }
        });

        View title_and_price = (View) view.findViewById(R.id.price_title_container);
        this.titleLabel = (TextView) view.findViewById(R.id.title);
        this.priceLabel = (TextView) view.findViewById(R.id.price);

        final View zoomButton = view.findViewById(R.id.zoom_button);
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        this.optionTitle = (TextView) view.findViewById(R.id.product_option_title);
        this.optionsTable = (LinearLayout) view.findViewById(R.id.product_options_table);
        // Stays hidden until bindProduct finds options.
        this.optionsTable.setVisibility(View.GONE);

        // reviews
        this.reviewsContainer = (RelativeLayout) view.findViewById(R.id.reviews_container);
        this.firstReviewTitle = (TextView) view.findViewById(R.id.first_review_title);
        this.reviewsTitle = (TextView) view.findViewById(R.id.reviews_title);
        this.reviewCount = (TextView) view.findViewById(R.id.review_count);
        this.ratingView = (RatingView) view.findViewById(R.id.rating_view);
        this.firstReviewTitle.setVisibility(View.GONE);

        // options
        this.sizeLabel = (TextView) view.findViewById(R.id.size);

        // share button
        View shareButton = view.findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String message = "Not Implemented, Forgot!";
                ChallengeLauncher.showErrorModal(getMainActivity(), "Sorry", message, null);
            }
        });

        // picker
        this.quantityText = (TextView) view.findViewById(R.id.qty_text_view);
        this.minusButton = (ImageView) view.findViewById(R.id.minus_button);

        this.plusHelper = (View) view.findViewById(R.id.plus_helper);
        View minusHelper = (View) view.findViewById(R.id.minus_helper);
        this.qtyButtonsHolder =  (View) view.findViewById(R.id.qtyButtonsHolder);
        if (minusHelper != null) {
            minusHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quantity never drops below 1; the label and price are redrawn after every
                    // tap, even when nothing changed.
                    if (quantity > 1) {
                        --quantity;
                    }
                    updateQuantityDisplay();
                    updateAddToCartPrice();
                }
            });
        }

        this.plusButton = (ImageView) view.findViewById(R.id.plus_button);
        this.plusHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments only while cart quantity plus the next quantity stays within the max.
                // With 2 in cart and max 5, quantity stops at 3 because 2 + 3 = 5.
                if (! wouldExceedMaxQty(quantity)) {
                    ++quantity;
                }
                updateQuantityDisplay();
                updateAddToCartPrice();
            }
        });

        // cart
        this.addToCartButton = (BBXButton) view.findViewById(R.id.add_to_cart_button);

        this.addToCartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final NavigationActivity mainActivity = getNavigationActivity();
                AuthCallback callback = new AuthCallback() {
                    @Override
                    public void onReady() {
                        // clear the pending callback
                        BBXApplication.instance.analytics = null;

                        // A tap while the add-to-cart request runs is ignored.
                        if (addToCartButton.inProgress) {
                            return;
                        }

                        if (product == null) {
                            showMessage(R.string.general_error_title, R.string.unexpected_error_capitalized);
                        } else if (product.shouldShowAddPromotCta()) {
                            // A promotion CTA adds the product's SKU as a promo code, under a
                            // screen loading indicator, instead of adding a cart item.
                            getNavigationActivity().showScreenLoading(getResources().getString(R.string.default_loading));
                            String sku = product.getSku();
                            PromotionAddCallback promotionCallback = new PromotionAddCallback(ProductFragment.this);
                            CartManager.getInstance().api.addPromoCode(sku).enqueue(new CartUpdateCallback2(promotionCallback));
                        } else if (wouldExceedMaxQty(quantity - 1)){
                            String message = "You have the maximum quantity allowed for this product in your cart already.";
                            ChallengeLauncher.showErrorModal(getMainActivity(), "Max Qty", message, null);
                        } else if (product.getCartAvailability() == Availability.AVAILABLE
                                && (selectedOption == null || selectedOption.getCartAvailability() == Availability.AVAILABLE)) {
                            // Needs both the product and any selected option to be AVAILABLE for
                            // the cart. The id sent is the option's product id when an option is
                            // selected.
                            addToCartButton.showLoading(getNavigationActivity());
                            CartManager.addCartItem(getSelectedProductId(), quantity, new AddToCartCallback(ProductFragment.this));
                        } else {
                            String message = "The requested product is currently unavailable.";
                            ChallengeLauncher.showErrorModal(getMainActivity(), "Unavailable", message, null);
                        }

                    }

                    @Override
                    public void onAuthRequired() {
                        BBXApplication.instance.analytics = this;
                        getNavigationActivity().showAuthModal();
                    }
                };

                if (mainActivity.isSignedIn()) {
                    callback.onReady();
                } else {
                    callback.onAuthRequired();
                }
            }
        });
        this.addToCartContainer = view.findViewById(R.id.add_to_cart_button_container);
        this.addToCartCheckmark = (ImageView) view.findViewById(R.id.add_to_cart_button_checkmark);
        this.addToCartCheckmark.setVisibility(View.GONE);

        this.addToBoxButton = (BBXButton) view.findViewById(R.id.add_to_box_button);
        // The border and text color follow the current box type from
        // ChallengeLauncher.isCurrentMen.
        this.addToBoxButton.setBackgroundResource(ChallengeLauncher.isCurrentMen() ?
                R.drawable.background_white_teal_border_selector: R.drawable.background_white_creamsicle_border_selector);
        this.addToBoxButton.setTextColor(ChallengeLauncher.isCurrentMen() ?
                ThemeColors.getTealColor() : ThemeColors.getPeachColor());

        this.addToBoxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while an add-to-box request runs.
                if (addToBoxButton.inProgress) {
                    return;
                }

                if (product == null) {
                    showMessage(R.string.general_error_title, R.string.unexpected_error_capitalized);
                } else if (product.getAddOnsAvailability() == Availability.AVAILABLE
                        && (selectedOption == null || selectedOption.getAddOnsAvailability() == Availability.AVAILABLE)) {
                    // Reached only when add-ons are AVAILABLE on both the product and any selected
                    // option. With no current box id the tap does nothing; otherwise the start
                    // time goes to the callback with the request.
                    if (BoxFactorController.getCurrentGender() != null){
                        addToBoxButton.showLoading(getNavigationActivity());
                        Date startTime = new Date();
                        BoxFactorController.addToBox(getSelectedProductId(), quantity, new AddToBoxCallback(ProductFragment.this, startTime));
                    }
                } else {
                    String message = "The requested product is currently unavailable.";
                    ChallengeLauncher.showErrorModal(getMainActivity(), "Unavailable", message, null);
                }
            }
        });
        this.addToBoxContainer = view.findViewById(R.id.add_to_box_button_container);
        this.addToBoxCheckmark = (ImageView) view.findViewById(R.id.add_to_box_button_checkmark);

        // The checkmark image follows the same box type as the button colors.
        int checkMarkResource = R.drawable.checkmark_context;
        if(ChallengeLauncher.isCurrentMen()) {
        	checkMarkResource = R.drawable.checkmark_context_men;
        }

        this.addToBoxCheckmark.setImageResource(checkMarkResource);
        this.addToBoxCheckmark.setVisibility(View.GONE);
        // The container stays hidden until updateShipWithBoxCard shows it.
        this.addToBoxContainer.setVisibility(View.GONE);

        this.shipWithBoxCard = (ShipWithBoxInfoCardView) view.findViewById(R.id.ship_with_box_card);
        this.offerDetails = (TextView) view.findViewById(R.id.offer_details);

        // breakdown item
        this.breakdownItem = view.findViewById(R.id.breakdown_item);
        // Each detail section animates its expand and collapse through enableLayoutTransitions,
        // with no delay.
        enableLayoutTransitions((RelativeLayout)breakdownItem, 0);
        View breakdownTitleContainer = (View) breakdownItem.findViewById(R.id.title_container);
        this.breakdownTitle = (TextView) breakdownItem.findViewById(R.id.title);
        this.breakdownIndicator = (ImageView) breakdownItem.findViewById(R.id.indicator_image);
        this.breakdownInfo = (TextView) breakdownItem.findViewById(R.id.info);

        //How to use item
        howToUseItem = view.findViewById(R.id.how_to_use_item);
        enableLayoutTransitions((RelativeLayout)howToUseItem, 0);
        View howToUseTitleContainer = (View) howToUseItem.findViewById(R.id.title_container);
        howToUseTitle = (TextView) howToUseItem.findViewById(R.id.title);
        howToUseIndicator = (ImageView) howToUseItem.findViewById(R.id.indicator_image);
        howToUseInfo = (TextView) howToUseItem.findViewById(R.id.info);

        //Ingredients item
        ingredientsItem = view.findViewById(R.id.ingredients_item);
        enableLayoutTransitions((RelativeLayout)ingredientsItem, 0);
        View ingredientsTitleContainer = (View) ingredientsItem.findViewById(R.id.title_container);
        ingredientsTitle = (TextView) ingredientsItem.findViewById(R.id.title);
        ingredientsIndicator = (ImageView) ingredientsItem.findViewById(R.id.indicator_image);
        ingredientsInfo = (TextView) ingredientsItem.findViewById(R.id.info);

        // All three sections start empty and collapsed, and bindProduct fills or removes them.
        breakdownInfo.setText("");
        howToUseInfo.setText("");
        ingredientsInfo.setText("");
        breakdownInfo.setVisibility(View.GONE);
        howToUseInfo.setVisibility(View.GONE);
        ingredientsInfo.setVisibility(View.GONE);

        shopAllBrandContainer = view.findViewById(R.id.shop_all_brand_container);
        shopAllButtonTitle = (TextView) view.findViewById(R.id.shop_all_button_title);
        shopAllButton = (Button) view.findViewById(R.id.shop_all_button);
        touchOverlayView = view.findViewById(R.id.touch_overlay_view);

        offerBanner = (OfferTextBannerView) view.findViewById(R.id.offer_text_banner);

        // The share-product control is hidden in the US. Elsewhere it opens the referral modal
        // after the same sign-in check as favorites.
        if (Region.isUs()) {
            ((View) view.findViewById(R.id.shareProduct)).setVisibility(View.GONE);
        } else {
            ((View) view.findViewById(R.id.shareProduct)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final NavigationActivity mainActivity = getNavigationActivity();
                    AuthCallback callback = new AuthCallback() {
                        @Override
                        public void onReady() {
                            // clear the pending callback
                            BBXApplication.instance.analytics = null;
                            ReferDialogFragment rdf = ReferDialogFragment.newInstance(true, null, null, null, null);

                            getNavigationActivity().showFragment(rdf, "modal.raf");
                        }

                        @Override
                        public void onAuthRequired() {
                            BBXApplication.instance.analytics = this;
                            getNavigationActivity().showAuthModal();
                        }
                    };

                    if (mainActivity.isSignedIn()) {
                        callback.onReady();
                    } else {
                        callback.onAuthRequired();
                    }
                }
            });
        }

        // bindProduct runs now that touchOverlayView is set. promotionInfo is assigned afterwards,
        // and the box factors are requested again with it in place.
        bindProduct(product);
        promotionInfo = view.findViewById(R.id.promotionInfo);
        loadShipWithBoxFactors();
        // Sample-only products lose their cart and quantity controls after binding, since binding
        // itself does not hide them.
        hideIfSampleOnly(product);
        return view;
    }

    @Override
    public void onPause() {
        // The controller listener is removed on pause and re-added in onResume, so it is
        // registered only while the fragment is resumed.
        BoxFactorController.removeListener(this);
        super.onPause();
        // Clears any loading state left on both buttons when leaving the screen.
        if (addToBoxButton != null) {
            addToBoxButton.hideLoading();
        }
        if (addToCartButton != null) {
            addToCartButton.hideLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds on every resume, picking up cart, list and box state that may have changed while
        // paused.
        bindProduct(product);
        hideIfSampleOnly(product);
        touchOverlayView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NavigationActivity activity = getNavigationActivity();
                // Returns the activity's result, so the touch is consumed only when
                // handleVolumeKey says so.
                return activity.handleVolumeKey(event.getAction());
            }
        });

        getNavigationActivity().refreshNotificationDot();
        BoxFactorController.addListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-null keys and ids are saved; the analytics flag and fromLink are saved on every
        // call.
        if (urlKey != null) {
            outState.putString("productKey", urlKey);
        }

        if (productId != null) {
            outState.putInt("productId", productId);
        }

        outState.putBoolean("pdp.hasRecordedAnalytics", hasRecordedAnalytics);
        outState.putBoolean("fromLink", fromLink);
    }
}
