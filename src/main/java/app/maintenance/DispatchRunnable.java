package app.maintenance;


import com.calvitec.calvitec.activities.LoginActivity;





/**
 * Removes a LoginActivity modal once its dismiss animation has ended. Each constructor fixes
 * kind, and run() switches on it.
 */
public final class DispatchRunnable implements Runnable {
    
    public final int kind;
    public final Object first;
    public final Object second;
    
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final LoginActivity activity = (LoginActivity) this.first;
                final String modal = (String) this.second;
                activity.removeModal(modal);
                return;
            }
            default:
                return;
        }
    }

    public DispatchRunnable(final LoginActivity activity, final String modal) {
        this.kind = 0;
        this.first = activity;
        this.second = modal;
    }
}
