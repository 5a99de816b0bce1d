/*
 * Runnable that, when run, hides the modal named "modal.full.screen.loading" on the given
 * NavigationActivity.
 */
package app.maintenance;

import com.calvitec.calvitec.activities.NavigationActivity;

public class ShowLoadingRunnable implements Runnable
{
    public final NavigationActivity activity;
    
    public ShowLoadingRunnable(final NavigationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.hideModal("modal.full.screen.loading");
    }
}
