/*
 * Shows a started LoadingView with optional help text, and keeps that text across recreation
 * through the saved instance state. animateOut plays no animation and calls its callback at once.
 */
package app.modal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.ActionFragment;
import com.calvitec.calvitec.R;
import com.calvitec.calvitec.views.LoadingView;

/**
 * Fragment showing a loading indicator with an optional help text.
 * <br/><br/>
 * Use {@link #create(String)} to instantiate.
 */
public class LoadingFragment extends ActionFragment {

  public String helpText;
  public TextView helpTextView;

  public static LoadingFragment create(String helpText) {
    LoadingFragment loadingFragment = new LoadingFragment();
    // Null help text leaves the field unset.
    if (helpText != null) {
      loadingFragment.helpText = helpText;
    }
    return loadingFragment;
  }

  @Override
  public void animateOut(Runnable onAnimationEnd) {
    onAnimationEnd.run();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    RelativeLayout view =
        (RelativeLayout) inflater.inflate(R.layout.modal_fragment_loading, container, false);

    // Restored text is used only when create set none.
    if (savedInstanceState != null) {
      String savedText = savedInstanceState.getString("modal.loading.help.text");
      String savedColor = savedInstanceState.getString("modal.loading.help.color");

      if (savedText != null && helpText == null) {
        helpText = savedText;
      }
    }

    LoadingView loadingView = (LoadingView) view.findViewById(R.id.load_layout);
    loadingView.start();

    helpTextView = (TextView)view.findViewById(R.id.loading_help_text);
    // Without help text, the TextView keeps whatever text the layout gives it.
    if (helpText != null) {
      helpTextView.setText(helpText);
    }

    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Saves the current text, which may be null, under the key that onCreateView reads back.
    savedInstanceState.putString("modal.loading.help.text", helpText);
  }
}
