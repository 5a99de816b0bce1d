/*
 * Fills a feed product cell from a feed item and connects its favorite controls to the add-to-list
 * modal. bindFeedItem sets the image, reason badge, name, rating, review count and price. For
 * favoritable items it then attaches FavoriteClickListener to the heart and TapHelperClickListener
 * to the surrounding tap area. Once the user is signed in, both listeners reach the static
 * bindFavorite. That method opens the add-to-list modal and sets a FavoriteRefreshRunnable as its
 * pending action, so the heart can be re-read from ListState.
 */
package app.discover;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.ImageUtils;
import com.calvitec.calvitec.models.feed.BBXFeedItem;
import com.calvitec.calvitec.models.general.BBXPrice;
import com.calvitec.calvitec.views.BBXFavoriteImageView;
import com.calvitec.calvitec.views.RatingView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.NumberFormat;

import animation.ThemeColors;
import app.account.settings.ViewVisibilityHelper;
import app.api.ListState;
import app.helpers.ChallengeLauncher;
import app.modal.AddToListFragment;
import app.ui.ActionActivity;
import app.ui.BaseActivity;

public class FeedItemBinder extends BaseActivity {

    public static void bindFavorite(FeedItemBinder inst, BBXFavoriteImageView fav, BBXFeedItem item, ImageView image) {
        // The modal is built from the item's identifier and name and from the cell image's current
        // drawable.
        ActionActivity addFragment = AddToListFragment.create(item.getIdentifier(), item.getName(), image.getDrawable(), false);
        addFragment.pendingAction = new FavoriteRefreshRunnable(inst, fav, item);
        inst.getNavigationActivity().showFragment(addFragment, "modal.list.add");
    }

    public void bindFeedItem(View view, BBXFeedItem item) {
        BBXFavoriteImageView favorite;
        // Nothing is bound when the view, the item or the context is missing, because the fonts
        // and strings need the context.
        if (view != null && item != null && getContext() != null) {
            // Both review controls are hidden; 8 is View.GONE.
            ViewVisibilityHelper.setVisibilityPair(view, R.id.review_button, 8, R.id.reviewed, 8);

            TextView review = (TextView) view.findViewById(R.id.reviewed);
            // The font is loaded from assets again on every bind.
            Typeface brownBoldType = Typeface.createFromAsset(getContext().getAssets(), "lineto-brown-pro-bold.ttf");
            review.setTypeface(brownBoldType);

            SimpleDraweeView image = (SimpleDraweeView) view.findViewById(com.facebook.R.id.image);
            ImageUtils.loadImage(item.getImage(), image, -1);

            TextView reason = (TextView) view.findViewById(R.id.reason);
            // The reason badge shows only when the reason has non-empty text. The text is
            // upper-cased, and the background uses the men's style or the other style by current
            // gender.
            if (item.getReason() == null || item.getReason().getText() == null || item.getReason().getText().length() <= 0) {
                if (reason != null) {
                    reason.setVisibility(8);
                }
            } else {
                reason.setVisibility(0);
                reason.setText(item.getReason().getText().toUpperCase());
                reason.setBackgroundResource(ChallengeLauncher.isCurrentMen() ? R.drawable.background_teal_2_corner_radius : R.drawable.background_creamsicle_2_corner_radius);
            }


            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(item.getName());
            Typeface brownRegularType = Typeface.createFromAsset(getContext().getAssets(), "lineto-brown-pro-regular.ttf");
            name.setTypeface(brownRegularType);

            RatingView stars = (RatingView) view.findViewById(R.id.stars_layout);
            // Items with no reviews show a rating of "0.0", whatever getRating returns.
            if (item.getReviewCount() > 0) {
                stars.setRating(item.getRating());
            } else {
                stars.setRating("0.0");
            }

            TextView reviewCount = (TextView) view.findViewById(R.id.review_count);
            int reviewCnt = item.getReviewCount();
            // The count is grouped for the default locale, so 1234 becomes 1,234 in an English
            // locale. A space and the reviews label are then appended.
            String formattedReviews = NumberFormat.getIntegerInstance().format((long) reviewCnt);
            reviewCount.setText(formattedReviews + " " + getResources().getString(R.string.reviews_capitalized));

            TextView price = (TextView) view.findViewById(R.id.price);
            BBXPrice priceAmount = item.getPrice();
            BBXPrice valuePriceAmount = item.getValuePrice();
            // With a value price, both amounts fill special_price_format, current price first.
            // Otherwise only the current price is shown.
            if (valuePriceAmount != null) {
                String priceFormat = getStringSafe(R.string.special_price_format);
                String priceValue = FormatUtils.formatPrice(priceAmount);
                price.setText(String.format(priceFormat, priceValue, FormatUtils.formatPrice(valuePriceAmount)));
            } else {
                price.setText(FormatUtils.formatPrice(priceAmount));
            }
            TextView shipsFree = (TextView) view.findViewById(R.id.ships_free);
            shipsFree.setTextColor(ThemeColors.getAccentColor());
            shipsFree.setText(getResources().getString(R.string.feed_ships_free));
            shipsFree.setVisibility(8);

            BBXFavoriteImageView favorite1 = (BBXFavoriteImageView) view.findViewById(R.id.favorite_button);
            RelativeLayout favoriteTap = (RelativeLayout) view.findViewById(R.id.favorite_tap_helper);
            favorite = favorite1;

            favoriteTap.setClickable(true);
            favorite.setClickable(true);
            // Non-favoritable items hide the heart and its tap area and return before any favorite
            // state or listener is set.
            if (!item.getIsFavoritable()) {
                favorite.setVisibility(8);
                favoriteTap.setVisibility(8);
                return;
            }
            // The heart's initial state comes from ListState, the same source
            // FavoriteRefreshRunnable reads later.
            favorite.setIsFavorite(ListState.isInAnyList(item.getIdentifier()));
            favorite.setProductId(item.getIdentifier());
            favorite.setItem(item);
            // Passing this selects FavoriteClickListener's binder path, because its fragment stays
            // null.
            favorite.setOnClickListener(new FavoriteClickListener(this, favorite, item, image));
            favoriteTap.setOnClickListener(new TapHelperClickListener(this, favorite, item, image));
        }
    }
}
