package app.input;

/**
 * A screen that can close the soft keyboard.
 */
public interface KeyboardController {
    void hideKeyboard();
}
