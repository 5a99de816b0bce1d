package app.listeners;

/**
 * Receives the text typed in the prompt modal, or its cancellation.
 */
public interface PromptListener {
    void onInputConfirmed(int requestCode, String text);

    void onCancelled(int requestCode);
}
