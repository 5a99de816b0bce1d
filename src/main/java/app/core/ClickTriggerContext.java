package app.core;

/**
 * A click on an in-app message, or on one of its buttons.
 */
public class ClickTriggerContext implements ConditionContext {
    public final String messageId;
    public final String buttonId;

    public ClickTriggerContext(String messageId, String buttonId) {
        this.messageId = messageId;
        this.buttonId = buttonId;
    }
}
