/*
 * Cell for one box, showing its image, its upper-cased title and a badge that is either a new
 * label or a samples-to-review label. bindBox draws everything from the box field.
 * onAttachedToWindow finds the views and calls bindBox only when a box is already set, so a caller
 * that sets the box after attach must call bindBox itself.
 */
package com.calvitec.calvitec.views.boxes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.boxes.BBXBox;
import com.calvitec.calvitec.models.general.AppNotification;
import com.facebook.drawee.view.SimpleDraweeView;

import app.helpers.ChallengeLauncher;

import animation.ThemeColors;

import app.api.FeedbackStatusHolder;
import app.api.NotificationManager;

public class BoxCellView extends RelativeLayout {

    public BBXBox box;
    public SimpleDraweeView boxImage;
    public TextView titleText;

    public BoxCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        boxImage = (SimpleDraweeView) findViewById(R.id.box_image_view);
        titleText = (TextView) findViewById(R.id.title_text_view);

        if (box != null) {
            bindBox();
        }
    }

    /**
     * Expects box to be non-null and boxImage to have been found by onAttachedToWindow.
     */
    public final void bindBox() {
        box.setBoxDrawable(boxImage);

        if (titleText != null) {
            titleText.setText(box.getDisplayTitle().toUpperCase());
        }

        // Layouts without the new label skip the badge entirely; where it exists, the
        // samples-to-review view is used as well.
        if(findViewById(R.id.new_text) != null) {
            AppNotification notification = NotificationManager.current;

            // The new label shows when the current notification is an unseen SAMPLE_CHOICE for
            // this box's vertical and the box is next month's and visible. Otherwise a visible box
            // with submissible feedback shows the review label, and any other case shows neither.
            if(notification != null && notification.getVerticalId() != null && notification.getVerticalId().equals(box.getVerticalIdentifier()) && notification.getNotificationType() == AppNotification.AppNotificationType.SAMPLE_CHOICE && !notification.isSeen() && box.isNextMonthsBox() && box.getIsVisible()) {
                findViewById(R.id.samples_to_review_text).setVisibility(View.GONE);
                findViewById(R.id.new_text).setVisibility(View.VISIBLE);
            } else if (box.getIsVisible() && FeedbackStatusHolder.getInstance().isBoxFeedbackSubmissible(box.getIdentifier())) {
                ((TextView) findViewById(R.id.samples_to_review_text)).setText(getResources().getString(R.string.samples_to_review_all_caps));
                findViewById(R.id.samples_to_review_text).setVisibility(View.VISIBLE);
                findViewById(R.id.new_text).setVisibility(View.GONE);
            } else {
                findViewById(R.id.samples_to_review_text).setVisibility(View.GONE);
                findViewById(R.id.new_text).setVisibility(View.GONE);
            }

            // Padding is read before setBackgroundResource and set again after it, because setting
            // a background can replace the view's padding with the drawable's own.
            View newText = findViewById(R.id.new_text);
            int paddingLeft = newText.getPaddingLeft();
            int paddingTop = newText.getPaddingTop();
            int paddingRight = newText.getPaddingRight();
            int paddingBottom = newText.getPaddingBottom();
            // The background is chosen from the normalized vertical code, the same value that
            // picks the review text's accent color below.
            newText.setBackgroundResource(ChallengeLauncher.isMen(ChallengeLauncher.normalizeGender(box.getVerticalCode())) ? R.drawable.background_teal_rounded : R.drawable.background_creamsicle_rounded);
            newText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            ((TextView) findViewById(R.id.samples_to_review_text)).setTextColor(ThemeColors.getAccentColorFor(ChallengeLauncher.normalizeGender(box.getVerticalCode())));
        }
    }
}
