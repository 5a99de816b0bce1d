/*
 * Handles taps on the create-list button. A signed-in user with a non-empty name gets a create
 * request, and an empty name moves focus and the keyboard to the field. A signed-out user is sent
 * to the auth modal. The request result goes to a ListCreatedCallback that wraps a
 * ProductListCallback holding this listener and the tapped view.
 */
package app.modal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.api.ListCreatedCallback;
import app.maintenance.AuthCallback;
import checkout.TextLengthUtil;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.controllers.BBXApplication;
import com.calvitec.calvitec.views.BBXImageView;

public class CreateListClickListener implements View.OnClickListener {

  public final EditText nameEditText;
  public final BBXImageView checkView;
  public final ViewGroup removeButtonLayout;
  public final AddToListFragment fragment;

  public CreateListClickListener (AddToListFragment fragment, EditText nameEditText, BBXImageView checkView, ViewGroup removeButtonLayout) {
    this.fragment = fragment;
    this.nameEditText = nameEditText;
    this.checkView = checkView;
    this.removeButtonLayout = removeButtonLayout;
  }

  @Override
  public void onClick(final View view) {
    final NavigationActivity activity = fragment.getNavigationActivity();
    AuthCallback callback = new AuthCallback() {
      @Override
      public void onAuthenticated() {
        // Clears the callback that onAuthRequired stores on the application instance before
        // acting.
        BBXApplication.instance.analytics = null;
        if (TextLengthUtil.getTextLength(nameEditText) > 0) {

          // The tapped button is disabled before the request is sent, so further taps on it are
          // ignored.
          view.setEnabled(false);
          String optionName = nameEditText.getText().toString();
          ProductListCallback productCallback = new ProductListCallback(CreateListClickListener.this, view);
          ApiFactory.createUserApi().createList(optionName).enqueue(new ListCreatedCallback(productCallback));
        } else {
          // An empty name creates nothing; focus and an implicit keyboard request point the user
          // at the field instead.
          nameEditText.requestFocus();
          InputMethodManager imm = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.showSoftInput(nameEditText, 1 /* InputMethodManager.SHOW_IMPLICIT */);
        }
      }

      public void onAuthRequired() {
        // Stores this callback on the application instance before showing the auth modal.
        BBXApplication.instance.analytics = this;
        fragment.getNavigationActivity().showAuthModal();
      }
    };
    // Sign-in is checked on every tap, so a user who signed in since the last tap goes straight to
    // creation.
    if (!activity.isSignedIn()) {
      callback.onAuthRequired();
    } else {
      callback.onAuthenticated();
    }
  }
}
