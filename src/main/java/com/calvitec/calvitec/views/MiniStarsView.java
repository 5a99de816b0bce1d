/*
 * Shows a rating between 0 and 5 as five star images. Each star is filled, half or empty depending
 * on how far the rating passes its position. Both setRating overloads store the value, treating
 * null as 0, and redraw. Drawing needs all five star views, which onAttachedToWindow looks up
 * before drawing the stored rating, so a rating set before attach appears once attached.
 * animateRatingFade plays a fade on the filled stars and leaves all five empty.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvitec.calvitec.R;

import app.helpers.ChallengeLauncher;

public class MiniStarsView extends LinearLayout {
    /**
     * Boxed so setRating(Double) can receive null, which is stored as 0.0.
     */
    public Double rating = 0.0;
    public ImageView starOne;
    public ImageView starTwo;
    public ImageView starThree;
    public ImageView starFour;
    public ImageView starFive;
    public boolean shouldAnimate = false;

    public MiniStarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        starOne = (ImageView) findViewById(R.id.star1);
        starTwo = (ImageView) findViewById(R.id.star2);
        starThree = (ImageView) findViewById(R.id.star3);
        starFour = (ImageView) findViewById(R.id.star4);
        starFive = (ImageView) findViewById(R.id.star5);
        updateStars();
    }

    public void setRating(Double r) {
        if (r == null) {
            rating = 0.0;
        } else {
            rating = r;
        }
        updateStars();
    }

    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }

    public void setRating(String r) {
        if (r == null) {
            rating = 0.0;
        } else {
            // "4" becomes 4.0 and "0.0" becomes 0.0. Text that is not a number throws
            // NumberFormatException to the caller, and the rating is left unchanged.
            rating = Double.parseDouble(r);
        }
        updateStars();
    }

    /*  below 1 = empty star, 1 or more = filled star for the current theme  */
    public int starResource(float value) {
        if (value < 1.0f) {
            return R.drawable.grey_star_empty;
        }

        if (ChallengeLauncher.isCurrentMen()) {
            return 2131230988;
        } else {
            return 2131230987;
        }
    }

    public void animateRatingFade() {
        if (starOne != null && starTwo != null && starThree != null && starFour != null && starFive != null) {
            final ImageView stars[] = new ImageView[5];
            stars[0] = starOne;
            stars[1] = starTwo;
            stars[2] = starThree;
            stars[3] = starFour;
            stars[4] = starFive;
            for(int i = 0; i < 5; i++) {
                final int index = i;
                // Filled stars play the fade transition over 300ms and are then set empty.
                // Unfilled stars go empty at once, so every star ends empty.
                if ((rating - i) > 0.75) {
                    stars[i].setImageResource((ChallengeLauncher.isCurrentMen()) ? R.drawable.review_star_fade_transition_men : R.drawable.review_star_fade_transition);
                    ((TransitionDrawable)stars[i].getDrawable()).startTransition(300);
                    // A Handler per star; index is copied into a final local so each runnable
                    // clears its own star.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stars[index].setImageResource(R.drawable.grey_star_empty);
                        }
                    }, 300);
                } else {
                    stars[i].setImageResource(R.drawable.grey_star_empty);
                }
            }
        }
    }

    public void updateStars() {
        if (starOne != null && starTwo != null && starThree != null && starFour != null && starFive != null) {
            final ImageView[] stars = new ImageView[5];
            stars[0] = starOne;
            stars[1] = starTwo;
            stars[2] = starThree;
            stars[3] = starFour;
            stars[4] = starFive;
            for(int i = 0; i < 5; i++) {
                // Star i (0-based) is filled when rating - i > 0.75. Example: rating 3.8 gives
                // differences 3.8, 2.8, 1.8 and 0.8, so four stars fill, and -0.2 leaves the fifth
                // empty. A difference of exactly 0.75 or 0.25 falls to the last branch.
                if ((rating - i) > 0.75) {
                    stars[i].setImageResource(starResource(1.0f));
                    if (shouldAnimate) {
                        animation.AnimationHelper.pulse(stars[i], 1.0f, 1.1f, 1.0f, 1.1f, 500, null);
                    }
                } else if (0.25 < (rating-i) && (rating-i) < 0.75) {
                    // starResource(0.5f) is below 1, so a middle difference such as rating 2.5 on
                    // the third star gets the grey empty star.
                    stars[i].setImageResource(starResource(0.5f));
                } else {
                    stars[i].setImageResource(starResource(0.0f));
                }
            }
        }
    }
}
