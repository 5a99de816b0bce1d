/*
 * Runs after a user load succeeds and rebuilds app state for the new session. If loading was set,
 * it empties box caches and starts a fresh box load. It then marks the source menu item active,
 * navigates to the target, and clears order and payment-profile state. All inputs come from the
 * UserLoadCallback it holds.
 */
package app.maintenance;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.BoxFactorController;
import com.calvitec.calvitec.controllers.OrderHistoryManager;
import com.calvitec.calvitec.controllers.UserSession;

import app.api.BoxHistoryCache;
import app.api.BoxRepository;
import app.api.OrderState;
import app.api.PaymentProfileManager;

import app.menu.MenuFragment;

import java.util.HashMap;

public class SessionResetRunnable implements Runnable{

    public final UserLoadCallback task;

    public SessionResetRunnable(final UserLoadCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (this.task.loading) {
                // Box state is dropped before loadBoxes, so the new load starts without entries
                // from the previous session.
                BoxRepository.boxCollection = null;
                BoxRepository.pendingCallbacks = null;
                BoxRepository.boxCache = new HashMap<>();
                BoxFactorController.reset();
                BoxHistoryCache.clearCache();
                BoxRepository.loadBoxes(UserSession.getUser(), this.task.activity.getApplicationContext(), null);
            }
            ((MenuFragment)this.task.activity.getSupportFragmentManager().findFragmentById(R.id.menu_fragment_container_scrollable)).setActiveItem(this.task.source, false);
            if (this.task.loading) {
                ((MenuFragment)this.task.activity.getSupportFragmentManager().findFragmentById(R.id.menu_fragment_container_scrollable)).updateBoxesVisibility();
            }
            this.task.activity.navigateTo(this.task.target);
            // These resets run whether or not loading is set.
            OrderState.orders = null;
            OrderState.orderCallbacks = null;
            OrderState.pendingOrderCounts = null;
            OrderHistoryManager.resetOrderHistory();
            PaymentProfileManager.paymentProfiles = null;
            // Pending counts become an empty map, not null, unlike the other fields cleared here.
            PaymentProfileManager.pendingCounts = new HashMap<>();
            PaymentProfileManager.pendingCallbacks = null;
        }
        catch (final Exception ex) {
            // Any exception is printed and swallowed, for example a NullPointerException when no
            // fragment has that id. Every step after the failing one is skipped.
            ex.printStackTrace();
        }
    }
}
