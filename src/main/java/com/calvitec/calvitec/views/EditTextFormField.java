/*
 * A form field whose title line also shows errors, and whose input is one of two child edit texts,
 * plain or autocomplete. Title, hint, text and errorMessage live in fields, and the setters update
 * the views when they exist. onAttachedToWindow chooses the active edit text, hides the other one
 * and calls bindEditText to attach the text watcher and focus handling; setAutoComplete can switch
 * the edit text later. Typing clears the error, copies the text into the text field and forwards
 * events to externalTextWatcher. Focus changes toggle the hint and overlayButton; tapping that
 * button focuses the edit text.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;

import animation.ThemeColors;

import checkout.TextLengthUtil;

public class EditTextFormField extends RelativeLayout {

    public BBXTextView titleTextView;
    public EditText editText;
    public TextWatcher textWatcher;
    public String title;
    public String hint;
    public String errorMessage;
    public String text;
    /**
     * Receives every text callback; in afterTextChanged it is called after the error is cleared
     * and text is updated.
     */
    public TextWatcher externalTextWatcher;
    /**
     * Called last in the focus handler, after hint, visibility and overlay have been updated.
     */
    public OnFocusChangeListener focusChangeListener;
    /**
     * Kept in step with the edit text's focus and read by updateEditTextVisibility.
     */
    public boolean focused;
    public boolean autoComplete = false;
    public Button overlayButton;

    public EditTextFormField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showInvalidError() {
        // The title is put into the resource's format placeholder and the whole message is
        // upper-cased; refreshTitle then shows it in red.
        setErrorMessage(String.format(getResources().getString(R.string.invalid_item), getTitle()).toUpperCase());
    }

    public void showRequiredError() {
        setErrorMessage(String.format(getResources().getString(R.string.required_item), getTitle()).toUpperCase());
    }

    /**
     * The stored text is set before the watcher is added, so that initial set neither clears an
     * error nor reaches externalTextWatcher. Each call adds a new watcher, which setAutoComplete
     * and onAttachedToWindow remove before rebinding.
     */
    public final void bindEditText() {
        editText.setText(text);
        editText.setHint(hint);

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (externalTextWatcher != null) {
                    externalTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (externalTextWatcher != null) {
                    externalTextWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing clears any error shown in the title
                if (errorMessage != null) {
                    errorMessage = null;
                    titleTextView.setText(title);
                    titleTextView.setTextColor(ThemeColors.getDarkGrayColor());
                }

                // This copy is what getText returns, so it tracks what the user types.
                text = editText.getText().toString();

                if (externalTextWatcher != null) {
                    externalTextWatcher.afterTextChanged(s);
                }
            }
        };

        editText.addTextChangedListener(textWatcher);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focused = hasFocus;
                if (focused) {
                    // The hint is cleared while focused and put back on blur only if one is
                    // stored.
                    editText.setHint("");
                } else if (hint != null) {
                    editText.setHint(hint);
                }

                // Must run after the hint change, because visibility depends on the current hint.
                updateEditTextVisibility();

                if (focused) {
                    if (overlayButton != null) {
                        overlayButton.setVisibility(GONE);
                    }

                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                    // With stored text, the cursor moves to the end so typing appends.
                    if (getText() != null && getText().length() > 0) {
                        editText.setSelection(editText.getText().toString().length());
                    }
                } else {
                    if (overlayButton != null) {
                        overlayButton.setVisibility(VISIBLE);
                    }
                }

                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    public final void refreshTitle() {
        if (titleTextView != null) {
            if (errorMessage != null) {
                titleTextView.setText(errorMessage);
                titleTextView.setTextColor(ThemeColors.getRedColor());
            } else {
                titleTextView.setText(title);
                titleTextView.setTextColor(ThemeColors.getDarkGrayColor());
            }
        }

        updateEditTextVisibility();
    }

    // The edit text is hidden only when it has no hint, no text and no focus
    public final void updateEditTextVisibility() {
        if (editText != null) {
            // This local shadows the hint field; it reads the edit text's current hint, which is
            // empty while focused.
            boolean hint = editText.getHint() != null && editText.getHint().toString().length() > 0;
            boolean hasText = editText.getText() != null && TextLengthUtil.getTextLength(editText) > 0;

            if (hint || hasText || focused) {
                editText.setVisibility(VISIBLE);
            } else {
                editText.setVisibility(GONE);
            }
        }
    }

    public EditText getEditText() {
        if (editText != null) {
            return editText;
        }

        // Before attachment this returns the plain edit text, even if autoComplete is true.
        return (EditText) findViewById(R.id.field_edit_text);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void getFocusForEditText() {
        editText.setVisibility(VISIBLE);
        // Handler() uses the calling thread's Looper, so this must be called from a looper thread
        // such as the main thread. Focus is requested 50 ms after the edit text is made visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
            }
        }, 50);
    }

    public String getHint() {
        return hint;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Focus given to the whole field is passed on to the edit text.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getFocusForEditText();
                }
            }
        });

        // In the layout editor no children are looked up or bound.
        if (!isInEditMode()) {
            titleTextView = (BBXTextView) findViewById(R.id.title_text_view);

            if (autoComplete) {
                editText = (EditText) findViewById(R.id.autocomplete_field_edit_text);

                View ignore = findViewById(R.id.field_edit_text);
                ignore.setVisibility(GONE);
            } else {
                editText = (EditText) findViewById(R.id.field_edit_text);

                View ignore = findViewById(R.id.autocomplete_field_edit_text);
                ignore.setVisibility(GONE);
            }

            editText.setVisibility(VISIBLE);
            titleTextView.setText(title);
            overlayButton = (Button) findViewById(R.id.overlay_button);
            overlayButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFocusForEditText();
                }
            });

            // The old watcher is removed so that reattaching does not add a second one.
            if (textWatcher != null) {
                editText.removeTextChangedListener(textWatcher);
            }
            bindEditText();
            updateEditTextVisibility();
        }
    }

    public void setAutoComplete(boolean autoComplete) {
        // Setting the same value does nothing, so the watcher is not rebound.
        if (autoComplete == this.autoComplete) {
            return;
        }

        this.autoComplete = autoComplete;

        // The watcher comes off the old edit text before editText is switched.
        if (editText != null && textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
        }

        if (autoComplete) {
            editText = (EditText) findViewById(R.id.autocomplete_field_edit_text);

            EditText ignore = (EditText) findViewById(R.id.field_edit_text);
            if (ignore != null) {
                ignore.setVisibility(GONE);
            }
        } else {
            editText = (EditText) findViewById(R.id.field_edit_text);

            EditText ignore = (EditText) findViewById(R.id.autocomplete_field_edit_text);
            if (ignore != null) {
                ignore.setVisibility(GONE);
            }
        }

        if (editText != null) {
            editText.setVisibility(VISIBLE);
            // bindEditText copies the stored text into the new edit text, so typed text carries
            // over.
            bindEditText();
        }
    }

    public void setErrorMessage(String errorMessage) {
        // Null is ignored, so an error is cleared only by editing.
        if (errorMessage == null) {
            return;
        }

        this.errorMessage = errorMessage;
        refreshTitle();
    }

    public void setHint(String hint) {
        this.hint = hint;

        if (editText != null) {
            editText.setHint(hint);
        }
    }

    public void setNextFocusable(final View nextView) {
        this.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Next action moves focus only to another EditTextFormField, but the event is
                // consumed for any next view.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (nextView instanceof EditTextFormField) {
                        ((EditTextFormField) nextView).getFocusForEditText();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public void setText(String text) {
        this.text = text;

        if (editText != null) {
            // Once bound, this fires the watcher, which clears any error and calls
            // externalTextWatcher.
            editText.setText(text);
        }

        updateEditTextVisibility();
    }

    public void setTitle(String title) {
        // A null title keeps the previous one, but the title line is still refreshed.
        if (title != null) {
            this.title = title.toUpperCase();
        }

        refreshTitle();
    }
}
