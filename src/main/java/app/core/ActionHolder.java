package app.core;

/**
 * Holds an action request.
 */
public class ActionHolder {
    /**
     * Keeps the given request as is, with no copy.
     */
    public final ActionRequest action;

    public ActionHolder(ActionRequest action) {
        this.action = action;
    }
}
