/*
 * A menu row inflated from a layout that shows an icon, a title and an optional notification
 * badge. Each setter stores its value in a field and applies it only if the child views have been
 * looked up. onAttachedToWindow does the lookups and replays the stored values, so setters may be
 * called before the row is attached. The badge is shown only for a notification that is not seen,
 * with a teal or creamsicle background chosen by ChallengeLauncher.isMenCode of its vertical id. A
 * URL icon is fetched through Fresco and applied on the main thread.
 */
package app.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.general.AppNotification;
import com.calvitec.calvitec.views.BBXTextView;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.Executor;

import androidx.core.content.ContextCompat;
import app.helpers.ChallengeLauncher;
import app.ui.interfaces.NotificationHandler;
import com.calvitec.calvitec.controllers.FormatUtils;

public class MenuItemView extends LinearLayout implements NotificationHandler {
    /**
     * While true, setNormalIcon and the URL fetch store the new icon without displaying it.
     */
    public boolean active = false;
    /**
     * One-shot flag: the next attach zeroes the title's left margin and clears the flag, so later
     * attaches keep the margin.
     */
    public boolean resetMargins = false;
    /**
     * Text size in sp for TextView.setTextSize(float); 0 or less keeps the layout's size.
     */
    public int titleSize;

    public AppNotification notification;
    public BBXTextView notificationView;
    public Drawable normalIcon;
    public String title;

    public ImageView iconView;
    public TextView titleView;

    public MenuItemView(Context context) {
        super(context);
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.menu_item, this);
    }

    @Override
    public void onChanged() {
        // No notification, an already seen one, or a missing badge view each hide the badge when
        // the view exists; setNotification repeats this same logic.
        if (notification == null || notification.isSeen() || notificationView == null) {
            if (notificationView != null) notificationView.setVisibility(View.GONE);
        } else {
            notificationView.setText(notification.getTitle());
            notificationView.setBackgroundResource(ChallengeLauncher.isMenCode(notification.getVerticalId()) ? R.drawable.background_teal_2_corner_radius : R.drawable.background_creamsicle_2_corner_radius);
            notificationView.setVisibility(View.VISIBLE);
        }
    }

    public AppNotification getNotification() {
        return notification;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Child views are found only here, so before the first attach iconView, titleView and
        // notificationView are null and setters just record values.
        iconView = (ImageView) findViewById(R.id.side_menu_item_icon);
        titleView = (TextView) findViewById(R.id.side_menu_item_title);

        if (normalIcon != null)
            iconView.setImageDrawable(normalIcon);

        if (title != null)
            titleView.setText(title);

        titleView.setTypeface(FormatUtils.getTypeface(FormatUtils.FontFace.BROWN_REGULAR));

        if (titleView != null && titleSize > 0)
            titleView.setTextSize(titleSize);

        if (resetMargins && titleView != null) {
            resetMargins = false;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            // Only the left margin changes; the top, right and bottom margins are kept from the
            // layout.
            layoutParams.setMargins(0, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            titleView.setLayoutParams(layoutParams);
        }

        notificationView = (BBXTextView) findViewById(R.id.side_menu_item_notification);
        // The badge view is found last, and then onChanged shows any notification set before
        // attach.
        onChanged();
    }

    /**
     * Only stores the flag and reapplies normalIcon; there is no separate active image.
     */
    public void setIsActive(boolean isActive) {
        active = isActive;
        if (iconView != null && normalIcon != null) {
            iconView.setImageDrawable(normalIcon);
        }
    }

    public void setNormalIcon(Drawable icon) {
        normalIcon = icon;
        ImageView view = iconView;
        if (view != null && !active)
            view.setImageDrawable(icon);
    }

    public void setNotification(AppNotification notification) {
        this.notification = notification;
        if (notification == null || notification.isSeen() || notificationView == null) {
            if (notificationView != null) {
                notificationView.setVisibility(View.GONE);
            }

        } else if (notificationView != null) {
            notificationView.setText(notification.getTitle());
            notificationView.setBackgroundResource(ChallengeLauncher.isMenCode(notification.getVerticalId()) ? R.drawable.background_teal_2_corner_radius : R.drawable.background_creamsicle_2_corner_radius);
            notificationView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String newTitle) {
        title = newTitle;
        if (titleView != null)
            titleView.setText(newTitle);
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        if (titleView != null && titleSize > 0)
            titleView.setTextSize(titleSize);
    }

    /**
     * Uses iconView.getContext(), so it must run after attach, once iconView is set. The decoded
     * bitmap arrives later and then becomes normalIcon.
     */
    public void setNormalIcon(String imageUrl) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        Uri uri = Uri.parse(imageUrl);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, iconView.getContext());
        BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                // The pipeline releases the bitmap after this callback returns, so the drawable keeps a copy.
                Bitmap copy = bitmap == null ? null : bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                // A null bitmap yields a drawable with no bitmap; a bitmap that reports no config
                // is copied as ARGB_8888.
                normalIcon = new BitmapDrawable(getContext().getResources(), copy);
                ImageView view = iconView;
                if (view != null && !active)
                    view.setImageDrawable(normalIcon);
            }

            // Failures are ignored, leaving the previous icon in place.
            @Override
            public void onFailureImpl(DataSource dataSource) {
            }
        };

        Context context = iconView.getContext();
        // Deliver results on the main thread
        Executor executor = ContextCompat.getMainExecutor(context);
        // Subscribing starts delivery, and the callbacks run on the main executor, where the views
        // may be updated.
        dataSource.subscribe(dataSubscriber, executor);
    }
}
