package app.maintenance;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;

import app.toolbar.ToolbarColorizer;

import app.toolbar.style.ToolbarStyle;

public class ToolbarWhiteColorizer extends ToolbarColorizer
{
    public final NavigationActivity activity;
    
    public ToolbarWhiteColorizer(final NavigationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void apply(final ToolbarStyle.Builder builder) {
        // Only the color is set. Other builder fields are left as they were.
        builder.color = this.activity.getResources().getColor(R.color.white);
    }
}
