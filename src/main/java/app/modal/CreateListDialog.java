/*
 * Modal for naming and creating a list. The name comes either from the create button or from a
 * Return typed into the field. createList2 closes the modal for an empty name. Otherwise it shows
 * a saving screen and sends the create request. On success the callback ends the saving screen and
 * dismisses the modal; on failure it shows an error and leaves the modal open. The field requests
 * focus on creation, which opens the keyboard through its focus listener.
 */
package app.modal;

import network.ApiError;

import network.ApiCallback;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.models.lists.BBXList;

import animation.AnimationHelper;
import app.api.ListCreatedCallback;
import app.helpers.ChallengeLauncher;
import app.ui.ActionFragment;
import retrofit2.Response;

public class CreateListDialog extends ActionFragment {

  private View dialogView;
  private View alphaView;
  private EditText nameEditText;

  /**
   * A null or empty name sends no request and only hides the modal. A non-empty name is sent as
   * typed, without trimming.
   */
  public void createList2(String name) {
    if (name != null && name.length() > 0) {
      getNavigationActivity().showPrimaryScreen(getStringSafe(R.string.saving_subtitle));
      ApiCallback<BBXList> callback = new ApiCallback<BBXList>() {
        @Override
        public void failure(ApiError error) {
          // On failure the error modal is shown and the saving screen ended, but this dialog stays
          // open so the name can be sent again.
          ChallengeLauncher.showErrorModalResources(getMainActivity(), R.string.general_error_title,
              R.string.unexpected_error_capitalized, null);

          getNavigationActivity().finishOrDefer();
        }

        @Override
        public void success(BBXList list, Response response) {
          // The saving screen is ended before dismissModal removes this dialog under its tag.
          getNavigationActivity().finishOrDefer();
          getNavigationActivity().dismissModal("modal.list.create");
        }
      };

      // The request is queued asynchronously; the callback is handed over wrapped in
      // ListCreatedCallback.
      ApiFactory.createUserApi().createList(name).enqueue(new ListCreatedCallback(callback));
    } else {
      getNavigationActivity().hideModal("modal.list.create");
    }
  }

  @Override
  public void animateOut(Runnable onAnimationEndAction) {
    // The dialog slides back down by the container height over 300 ms and carries the end action,
    // while the backdrop fades from 0.4 to 0 over 200 ms.
    AnimationHelper.translate(dialogView, 0f, 0f, 0f, (float) getNavigationActivity().mainContainer.getHeight(),
        300, onAnimationEndAction);
    AnimationHelper.fadeAnimate(alphaView, 200, 0.4F, 0.0F, null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup view = (RelativeLayout) inflater.inflate(R.layout.modal_fragment_list_create, container, false);

    view.findViewById(R.id.cancel_button).setClickable(true);
    view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getNavigationActivity().hideModal("modal.list.create");
      }
    });

    view.findViewById(R.id.cancel_button_helper).setClickable(true);
    view.findViewById(R.id.cancel_button_helper).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getNavigationActivity().hideModal("modal.list.create");
      }
    });

    nameEditText = view.findViewById(R.id.new_list_edit_text);
    if (nameEditText != null) {
      nameEditText.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
          // Is the user pressing the Return key?
          String value = nameEditText.getText()
              .toString();
          // A newline means Return was pressed, and all newlines are removed. For example,
          // "Gifts\n" becomes "Gifts" and is submitted, while a lone "\n" leaves an empty field
          // and submits nothing.
          if (value.contains("\n")) {
            String result = value.replaceAll("\n", "");
            // setText re-enters this watcher, but the new text has no newline, so the second pass
            // does nothing.
            nameEditText.setText(result);

            if (result.length() > 0) {
              // Puts the cursor back at the end of the stripped text before submitting.
              nameEditText.setSelection(result.length());
              createList2(result);
            }
          }
        }
      });

      nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          // Gaining focus forces the soft keyboard open, and losing it hides the keyboard for this
          // field's window.
          if (v == nameEditText) {
            if (hasFocus) { // show keyboard
              InputMethodManager imm = (InputMethodManager) getContext()
                  .getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.showSoftInput(nameEditText, InputMethodManager.SHOW_FORCED);
            } else { // hide keyboard
              InputMethodManager imm = (InputMethodManager) getContext()
                  .getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(nameEditText.getWindowToken(),
                  0);
            }
          }
        }
      });

      // Focusing the field at creation goes through the focus listener above, so the keyboard
      // opens with the dialog.
      nameEditText.requestFocus();
    }

    View addButton = view.findViewById(R.id.create_new_list_button);
    addButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // An empty name still goes through createList2, which then only hides the modal.
        String name = nameEditText.getText()
            .toString();
        createList2(name);
      }
    });

    dialogView = view.findViewById(R.id.dialog);
    AnimationHelper.translate(dialogView, 0f, 0f,
        (float) getNavigationActivity().mainContainer.getHeight(), 0f,
        300, null);//slide up

    alphaView = view.findViewById(R.id.alpha_view);
    AnimationHelper.fadeAnimate(alphaView, 200, 0.0F, 0.4F, null);

    return view;
  }

}
