package checkout;

import android.widget.EditText;

/**
 * Text length helper for form fields
 */
public final class TextLengthUtil {
    /**
     * Counts chars in the field's current text, so an empty field gives 0.
     */
    public static int getTextLength(EditText editText) {
        return editText.getText().toString().length();
    }
}
