/*
 * Handles a prompt modal's result for a fragment: on confirm it closes the "modal.prompt" modal,
 * then hands non-empty text to the callback.
 */
package app.ui;

import com.calvitec.calvitec.models.general.ObjCallback;

import app.listeners.PromptListener;

public class ModalPromptListener implements PromptListener {
    public final BaseFragment fragment;
    public final ObjCallback callback;

    public ModalPromptListener(BaseFragment fragment, ObjCallback callback){
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onInputConfirmed(int requestCode, String text) {
        // The modal is closed before the callback runs, so the callback may open another modal.
        fragment.getNavigationActivity().hideModal("modal.prompt");
        // Null or empty input closes the prompt without calling the callback.
        if(text != null && !text.isEmpty()) {
            callback.run(text);
        }
    }

    @Override
    public void onCancelled(int requestCode) {
    }
}
