/*
 * Click handler that hides a banner and remembers that it was accepted. It zeroes the height in
 * the stored layout parameters, reapplies them so the layout collapses, and saves true under
 * "shared_prefs_is_banner_accepted" in the given preferences.
 */
package app.maintenance;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.activities.NavigationActivity;

public final class BannerDismissListener implements View.OnClickListener
{
    public final RelativeLayout.LayoutParams params;
    public final RelativeLayout layout;
    public final SharedPreferences preferences;
    
    @Override
    public final void onClick(final View view) {
        final RelativeLayout.LayoutParams params = this.params;
        final RelativeLayout layout = this.layout;
        final SharedPreferences preferences = this.preferences;
        params.height = 0;
        // Changing params.height alone does not resize anything; passing the parameters back
        // through setLayoutParams makes the layout apply the zero height.
        layout.setLayoutParams(params);
        final SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("shared_prefs_is_banner_accepted", true);
        edit.apply();
    }
    
    public BannerDismissListener(final RelativeLayout.LayoutParams params, final RelativeLayout layout, final SharedPreferences preferences) {
        this.params = params;
        this.layout = layout;
        this.preferences = preferences;
    }
}
