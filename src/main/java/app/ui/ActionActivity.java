package app.ui;

import app.listeners.ModalListenerFragment;

public class ActionActivity extends BaseActivity implements ModalListenerFragment {
    /**
     * Stays null until assigned, and it is not cleared after running.
     */
    public Runnable pendingAction;

    // Runs the stored action; the passed runnable is not used.
    @Override
    public void runPendingAction(Runnable action) {
        if (pendingAction != null) {
            pendingAction.run();
        }
    }
}
