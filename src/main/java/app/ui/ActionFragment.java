/*
 * Implements runPendingAction as a no-op, so any passed action is ignored.
 */
package app.ui;

import app.listeners.ModalListenerFragment;

public class ActionFragment extends BaseFragment implements ModalListenerFragment {
    @Override
    public void runPendingAction(Runnable action) {
    }
}
