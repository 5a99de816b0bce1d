/*
 * Runnable that, when run, refreshes the mainContainer of the NavigationActivity passed to the
 * constructor.
 */
package app.maintenance;

import com.calvitec.calvitec.activities.NavigationActivity;

public class RefreshNavigationRunnable implements Runnable
{
    public final NavigationActivity activity;
    
    public RefreshNavigationRunnable(final NavigationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.mainContainer.refresh();
    }
}
