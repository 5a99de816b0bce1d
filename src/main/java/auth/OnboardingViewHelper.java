/*
 * Sets a string resource as the text of a given TextView, then finds and returns another view by
 * id in the root layout. Because of this, one call's result can serve as the TextView argument of
 * an enclosing call.
 */
package auth;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class OnboardingViewHelper {
    public static View setTextAndFind(OnboardingSlideFragment fragment,
                                              int stringResId,
                                              TextView textView,
                                              RelativeLayout rootLayout,
                                              int viewId) {
        textView.setText(fragment.getString(stringResId));
        return rootLayout.findViewById(viewId);
    }
}
