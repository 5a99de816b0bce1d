/*
 * Speech-bubble panel that explains box add-ons, drawn as a white shape with an upward chevron
 * near the top right and a colored inner border. setType supplies its content by rebuilding the
 * text container as a column of styled TextViews for the INITIAL or ADD case. onAttachedToWindow
 * repeats setType and setCloseListener, so values given before attach are applied once the close
 * button is found. Two static methods record in the session's shared preferences that a flyout was
 * seen, with one key per vertical code. The border color and the close-icon color both follow the
 * current gender code.
 */
package com.calvitec.calvitec.views.boxes;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.controllers.UserSession;
import com.calvitec.calvitec.models.general.StyledString;
import com.calvitec.calvitec.models.user.BBXUser;

import animation.ThemeColors;

public class BoxCartFlyoutView extends RelativeLayout {

    public enum FlyoutType {
        INITIAL,
        ADD
    }

    public Button closeButton;
    public View.OnClickListener closeListener;

    /**
     * Holds the last non-null type given to setType; a null argument never clears it.
     */
    public FlyoutType type;

    public BoxCartFlyoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        closeButton = (Button) findViewById(R.id.close_tap_space);

        setCloseListener(closeListener);
        setType(type);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes are in dp scaled by density. At density 2 this gives 24 px for borderRadius, a 48
        // px wide chevron inset 92 px from the right, an 8 px border and a 4 px half border.
        // borderRadius is used as the chevron's height and the y of the top edge, not as a corner
        // radius.
        float density = getResources().getDisplayMetrics().density;
        int borderRadius = (int) (12 * density);
        int chevronWidth = (int) (24 * density);
        int chevronLeftEdgeInset = (int) (46 * density);

        float borderWidth = 4 * density;
        int chevronHalfOfBorderWidth = (int) ((borderWidth / 2));

        Paint paint = new Paint();
        paint.setColor(ThemeColors.getWhiteColor());
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Outer fill: the top edge sits at y = borderRadius, with a triangle rising to y = 0. For
        // a 400 px wide view at density 2, the chevron runs from x 260 up to the peak at (284, 0)
        // and down to x 308.
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(0, borderRadius);                                                                           // 1. Move to left side of top border center
        path.lineTo(getWidth() - chevronWidth - chevronLeftEdgeInset, borderRadius);                            // 2. Line to left edge of chevron
        path.lineTo(getWidth() - (chevronWidth / 2) - chevronLeftEdgeInset, 0);                                 // 3. Line to chevron peak
        path.lineTo(getWidth() - chevronLeftEdgeInset, borderRadius);                                           // 4. Line to right edge of chevron
        path.lineTo(getWidth(), borderRadius);                                                                  // 5. Line to right side of top border center
        path.lineTo(getWidth(), getHeight());                                                                   // 6. Line to right border bottom
        path.lineTo(0, getHeight());                                                                            // 7. Line to left border bottom
        path.close();

        canvas.drawPath(path, paint);

        Integer genderCode = BoxFactorController.getCurrentGenderCode();
        // Any gender code other than 1 gives teal; a code of 1, or no code, gives the fixed color.
        paint.setColor(genderCode != null && genderCode.intValue() != 1 ? ThemeColors.getTealColor() : Color.parseColor("#FFCCB6"));   // Inner Border Color
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);

        // Traces the same outline moved in by half the border width, so the stroke, which is
        // centered on the path, stays inside the view; at density 2 it sits 4 px in from each
        // side. The peak's x adds and subtracts the half width, leaving it at the outer peak's x.
        Path path2 = new Path();
        path2.setFillType(Path.FillType.EVEN_ODD);
        path2.moveTo(chevronHalfOfBorderWidth, chevronHalfOfBorderWidth + borderRadius);                                                                                // 1. Move to left side of top border center
        path2.lineTo(getWidth() - chevronWidth - chevronLeftEdgeInset - chevronHalfOfBorderWidth, borderRadius + chevronHalfOfBorderWidth);                            // 2. Line to left edge of chevron
        path2.lineTo(getWidth() - (chevronWidth / 2) - chevronLeftEdgeInset - chevronHalfOfBorderWidth + chevronHalfOfBorderWidth, chevronHalfOfBorderWidth);         // 3. Line to chevron peak
        path2.lineTo(getWidth() - chevronLeftEdgeInset + chevronHalfOfBorderWidth, borderRadius + chevronHalfOfBorderWidth);                                            // 4. Line to right edge of chevron
        path2.lineTo(getWidth() - chevronHalfOfBorderWidth, borderRadius + chevronHalfOfBorderWidth);                                                                   // 5. Line to right side of top border center
        path2.lineTo(getWidth() - chevronHalfOfBorderWidth, getHeight() - chevronHalfOfBorderWidth);                                                                    // 6. Line to right border bottom
        path2.lineTo(chevronHalfOfBorderWidth, getHeight() - chevronHalfOfBorderWidth);                                                                                 // 7. Line to left border bottom
        path2.close();

        canvas.drawPath(path2, paint);
    }

    /**
     * Writes true in the session's private preferences under the key
     * user.status.box.customization.flyout.add.ons.added. followed by the code, so code 2 gives a
     * key ending in added.2. commit writes synchronously, and a null code writes nothing.
     */
    public static void setHasSeenAddOnsAddedFlyout(Integer verticalCode) {
        if (verticalCode == null) {
            return;
        }

        SharedPreferences.Editor editor = UserSession.getContext().getSharedPreferences(UserSession.getPreferencesKey(), Context.MODE_PRIVATE).edit();
        String key = "user.status.box.customization.flyout" + ".add.ons.added." + String.valueOf(verticalCode);
        editor.putBoolean(key, true);
        editor.commit();
    }

    /**
     * Works the same as the method above, under the .add.ons.initial. key.
     */
    public static void setHasSeenAddOnsInitialFlyout(Integer verticalCode) {
        if (verticalCode == null) {
            return;
        }

        SharedPreferences.Editor editor = UserSession.getContext().getSharedPreferences(UserSession.getPreferencesKey(), Context.MODE_PRIVATE).edit();
        String key = "user.status.box.customization.flyout" + ".add.ons.initial." + String.valueOf(verticalCode);
        editor.putBoolean(key, true);
        editor.commit();
    }

    /**
     * Kept in the field so onAttachedToWindow can attach it once closeButton is found; before
     * attach it is only stored.
     */
    public void setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;

        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * Nothing visible changes until the view is attached and given a non-null type; the attach
     * call repeats this with the stored type. Each run empties the text container first, so
     * calling it again replaces the text instead of appending to it.
     */
    public void setType(FlyoutType flyoutType) {
        if (flyoutType != null) {
            this.type = flyoutType;
        }

        if (closeButton != null && flyoutType != null) {
            // Set X Image Color
            Integer genderCode = BoxFactorController.getCurrentGenderCode();
            ImageView crossImage = (ImageView) findViewById(R.id.close_image_view);
            crossImage.setImageResource(genderCode != null && genderCode.intValue() != 1 ? R.drawable.icon_cross_light_blue : R.drawable.icon_cross_blue);

            // Set Text Container
            LinearLayout textContainer = (LinearLayout) findViewById(R.id.text_container);
            textContainer.removeAllViews();

            // Generate Content
            // Title
            BBXUser user = UserSession.getUser();
            // The ADD title depends on VIP status; INITIAL ignores it.
            String titleText = "Woohoo, you're saving on shipping!";

            if (user != null && user.getVip()) {
                titleText = "Woohoo, you're all set!";
            }

            // Delivery Subtitle Generation
            String deliveryDate = BoxFactorController.getBillingDay();
            String boxVerticalText = BoxFactorController.getVerticalName();

            // Stays empty for any other type, which leaves the container cleared.
            StyledString finalStyledStrings[] = {};

            switch (flyoutType) {
                case INITIAL:
                    finalStyledStrings = new StyledString[]{
                            new StyledString("Add to Your " + boxVerticalText + " Box", FormatUtils.FontFace.BROWN_BOLD, ThemeColors.getDarkGrayColor(), 24),
                            new StyledString("You can add, edit, or remove products that ship with your next box\u2014now all in one place.", FormatUtils.FontFace.BROWN_BOLD, ThemeColors.getDarkGrayColor(), 14),
                            new StyledString("Tap the box icon to manage your box!", FormatUtils.FontFace.BROWN_BOLD, ThemeColors.getDarkGrayColor(), 14),
                    };
                    break;
                case ADD:
                    finalStyledStrings = new StyledString[]{
                            new StyledString(titleText, FormatUtils.FontFace.BROWN_BOLD, ThemeColors.getDarkGrayColor(), 24),
                            new StyledString("You will be automatically billed on the " + deliveryDate + " of the month and your purchases will ship (for free!) with your " + boxVerticalText + " box.", FormatUtils.FontFace.BROWN_REGULAR, ThemeColors.getDarkGrayColor(), 14),
                            new StyledString("View, edit and manage items shipping with your box by tapping the box icon above.", FormatUtils.FontFace.BROWN_REGULAR, ThemeColors.getDarkGrayColor(), 14),
                    };
                    break;
                default:
                    break;
            }

            // Generate Text Views
            boolean isFirst = false;
            for (StyledString styledString : finalStyledStrings) {
                TextView t = new TextView(getContext());
                t.setText(styledString.getString());
                t.setTextColor(styledString.getColor());
                t.setTextSize(styledString.getTextSize());
                t.setTypeface(FormatUtils.getTypeface(styledString.getType()));
                // addView must come first, because it gives the TextView the default LinearLayout
                // params that are cast and edited below.
                textContainer.addView(t);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) t.getLayoutParams(); // you can wrap existing layoutParams in a new one if needed, I just cast for example.
                params.setMargins((int) (16 * getResources().getDisplayMetrics().density), isFirst ? 0 : (int) (36 * getResources().getDisplayMetrics().density), (int) (16 * getResources().getDisplayMetrics().density), (int) (24 * getResources().getDisplayMetrics().density));
                t.setLayoutParams(params);

                isFirst = true;
            }
        }
    }
}
