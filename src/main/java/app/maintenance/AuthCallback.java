package app.maintenance;

/**
 * An action that needs a signed-in user. It is parked in BBXApplication.instance.analytics while
 * the sign-in modal is open, and back() replays it once sign-in succeeds. Implementations name
 * their success step onAuthenticated, onAuthSuccess, onProceed or onReady; each default hands on
 * to the next, so back() reaches whichever one is implemented.
 */
public interface AuthCallback {

    default void back() {
        onAuthenticated();
    }

    default void onAuthenticated() {
        onAuthSuccess();
    }

    default void onAuthSuccess() {
        onProceed();
    }

    default void onProceed() {
        onReady();
    }

    /**
     * The last step of the chain; does nothing unless implemented.
     */
    default void onReady() {
    }

    /**
     * Called when the user must sign in first: parks the callback and opens the sign-in modal.
     */
    default void onAuthRequired() {
    }
}
