/*
 * Shows an error modal on a NavigationActivity using the title and message of a BBXError, with
 * null as the last argument to ChallengeLauncher.showErrorModal.
 */
package app.maintenance;

import app.helpers.ChallengeLauncher;

import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.models.general.BBXError;

import java.util.Objects;

public class ErrorDialogRunnable implements Runnable
{
    public final NavigationActivity activity;
    public final BBXError error;
    
    public ErrorDialogRunnable(final NavigationActivity activity, final BBXError error) {
        this.activity = activity;
        this.error = error;
    }
    
    @Override
    public void run() {
        // A null activity throws NullPointerException here, before any modal is shown; a null
        // error fails later, at getTitle.
        Objects.requireNonNull(this.activity);
        final NavigationActivity activity = this.activity;
        Objects.requireNonNull(activity);
        ChallengeLauncher.showErrorModal(activity, this.error.getTitle(), this.error.getMessage(), null);
    }
}
