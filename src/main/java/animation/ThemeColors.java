/*
 * Supplies the app's fixed palette as color ints, derives a pressed shade for a color, and wraps
 * colors into plain or state-dependent drawables for backgrounds. The accent color is teal or
 * peach depending on ChallengeLauncher's gender checks.
 */
package animation;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import app.helpers.ChallengeLauncher;

public class ThemeColors {

    public static Drawable createColorDrawable(int i) {
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(i);
        return colorDrawable;
    }

    public static int getCreamColor() {
        return Color.parseColor("#F8EEDD");
    }

    public static int getLimeColor() {
        return Color.parseColor("#DAF05B");
    }

    public static int getLightGrayColor() {
        return Color.parseColor("#F3F3F3");
    }

    public static int getDarkGrayColor() {
        return Color.parseColor("#494949");
    }

    public static int getSilverColor() {
        return Color.parseColor("#DADADA");
    }

    public static int getMediumGrayColor() {
        return Color.parseColor("#9E9E9E");
    }

    /**
     * Dark gray and peach have hand-picked pressed shades; any other color keeps its RGB and gets
     * alpha 178 of 255 (about 70% opacity), e.g. teal 0x4F7C85 becomes 0xB24F7C85. The input's own
     * alpha is discarded.
     */
    public static int getPressedColor(int i) {
        if (i == getDarkGrayColor()) {
            return Color.parseColor("#5A5A5A");
        }
        if (i == getPeachColor()) {
            return Color.parseColor("#FFC1A5");
        }
        if (i == getPeachColor()) {
            return Color.parseColor("#FFC1A5");
        }
        if (i == getPeachColor()) {
            return Color.parseColor("#FFC1A5");
        }
        if (i == getPeachColor()) {
            return Color.parseColor("#FFC1A5");
        }
        return Color.argb(178, Color.red(i), Color.green(i), Color.blue(i));
    }

    public static int getPeachColor() {
        return Color.parseColor("#FFA983");
    }

    public static int getRedColor() {
        return Color.parseColor("#F23232");
    }

    public static Drawable createStateDrawable(int i) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The first two state sets both get the derived pressed shade.
        stateListDrawable.addState(new int[]{16842919}, createColorDrawable(getPressedColor(i)));
        stateListDrawable.addState(new int[]{16842908}, createColorDrawable(getPressedColor(i)));
        // The empty state set matches every state, so it must stay last; StateListDrawable uses
        // the first matching entry, and a fallback placed earlier would hide the pressed shade.
        stateListDrawable.addState(new int[0], createColorDrawable(i));
        return stateListDrawable;
    }

    public static int getTealColor() {
        return Color.parseColor("#4F7C85");
    }

    public static int getAccentColor() {
        // Evaluated on each call, so the accent follows whatever ChallengeLauncher reports at that
        // moment rather than a cached value.
        return ChallengeLauncher.isCurrentMen() ? getTealColor() : getPeachColor();
    }

    public static int getAccentColorFor(Integer num) {
        return ChallengeLauncher.isMen(ChallengeLauncher.genderFromCode(num)) ? getTealColor() : getPeachColor();
    }

    public static int getAccentColorFor(String str) {
        return ChallengeLauncher.isMen(ChallengeLauncher.normalizeGender(str)) ? getTealColor() : getPeachColor();
    }

    public static int getWhiteColor() {
        return Color.parseColor("#FFFFFF");
    }
}
