package app.listeners;

import androidx.fragment.app.Fragment;

import app.maintenance.MaintenanceActivity;

/**
 * A fragment shown as a modal. The hosting activity plays its exit animation before removing it
 * and reads its host through getHostActivity.
 */
public interface ModalListenerFragment {
    /**
     * Runs an action parked on the modal. Does nothing unless the modal overrides it.
     */
    default void runPendingAction(Runnable action) {
    }

    /**
     * Plays the exit animation, then runs onFinished. Without an animation it runs at once.
     */
    default void animateOut(Runnable onFinished) {
        if (onFinished != null)
            onFinished.run();
    }

    /**
     * Closes the modal: the exit animation runs first, then onDismissed.
     */
    default void dismiss(Runnable onDismissed) {
        animateOut(onDismissed);
    }

    default MaintenanceActivity getHostActivity() {
        return (MaintenanceActivity) ((Fragment) this).getActivity();
    }
}
