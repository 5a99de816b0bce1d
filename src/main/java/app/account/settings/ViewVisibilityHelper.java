/*
 * Sets the visibility of two child views of one parent in a single call; both ids must resolve
 * under parentView.
 */
package app.account.settings;

import android.view.View;

public final class ViewVisibilityHelper {
    public static void setVisibilityPair(View parentView, int leftId, int leftVisibility, int rightId, int rightVisibility) {
        View leftView = parentView.findViewById(leftId);
        leftView.setVisibility(leftVisibility);

        View rightView = parentView.findViewById(rightId);
        rightView.setVisibility(rightVisibility);
    }
}
