package app.ui.interfaces;

import android.graphics.drawable.Drawable;

/**
 * A titled cell whose right-hand image can be swapped, e.g. a check mark on the chosen row.
 */
public interface TitleImageSetter {
    void setRightImage(Drawable drawable);
}
