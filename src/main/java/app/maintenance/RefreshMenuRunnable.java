/*
 * Runnable that, when run, calls refresh on the mainContainer of the given NavigationActivity.
 */
package app.maintenance;

import com.calvitec.calvitec.activities.NavigationActivity;

public class RefreshMenuRunnable implements Runnable
{
    public final NavigationActivity activity;
    
    public RefreshMenuRunnable(final NavigationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.mainContainer.refresh();
    }
}
