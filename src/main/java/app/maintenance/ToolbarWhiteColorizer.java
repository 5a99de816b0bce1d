package app.maintenance;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.core.MarkwonTheme;

public class ToolbarWhiteColorizer extends AbstractMarkwonPlugin
{
    public final NavigationActivity activity;
    
    public ToolbarWhiteColorizer(final NavigationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void configureTheme(final MarkwonTheme.Builder builder) {
        // Only the link color is set. Other builder fields are left as they were.
        builder.linkColor(this.activity.getResources().getColor(R.color.white));
    }
}
