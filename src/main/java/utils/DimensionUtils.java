package utils;

import android.content.Context;
import android.util.TypedValue;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.controllers.Region;

import text.TextFormatter;

/**
 * Resource lookups through the application context, for code that holds no context of its own,
 * and dp to pixel conversion.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    /**
     * The string for the id in the application's current locale.
     */
    public static String getString(int resId) {
        return BBXApplication.instance.getResources().getString(resId);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * "Women" or "Men" for a vertical code ("women", "men"); any other code is capitalized as is.
     */
    public static String verticalName(String verticalCode) {
        if ("men".equalsIgnoreCase(verticalCode)) {
            return TextFormatter.capitalize(getString(R.string.men_string));
        }
        if ("women".equalsIgnoreCase(verticalCode)) {
            return TextFormatter.capitalize(getString(R.string.women_string));
        }
        return TextFormatter.capitalize(verticalCode);
    }

    /**
     * The name of an address's region field in the current country: state, county or province.
     */
    public static String regionLabel() {
        if (Region.isUk()) {
            return getString(R.string.region_label_gb);
        }
        if (Region.isSpain()) {
            return getString(R.string.region_label_es);
        }
        return getString(R.string.region_label_us);
    }

    public static String getRegionHint() {
        return regionLabel();
    }
}
