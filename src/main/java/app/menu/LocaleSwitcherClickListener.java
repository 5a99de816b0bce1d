/*
 * Opens the country picker over the menu. A click builds a new CountryPickerView, wires it to a
 * LocaleSelectionCallback that later removes it, adds it on top of the container and hides the
 * keyboard.
 */
package app.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.widgets.CountryPickerView;

public class LocaleSwitcherClickListener implements View.OnClickListener {
	public final MenuFragment menuFragment;
	public final ViewGroup container;
	public final TextView localeView;

	public LocaleSwitcherClickListener(final MenuFragment menuFragment, final ViewGroup container, final TextView localeView) {
		this.menuFragment = menuFragment;
		this.container = container;
		this.localeView = localeView;
	}

	@Override
	public void onClick(View view) {
		// Wrap-sized and centred; CENTER_IN_PARENT only takes effect when the container is a
		// RelativeLayout.
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		final CountryPickerView localeSwitcherView = new CountryPickerView(container.getContext());
		localeSwitcherView.setLayoutParams(params);
		localeSwitcherView.setSelectionRunnable(new LocaleSelectionCallback(menuFragment, container, localeSwitcherView, localeView));

		// Index getChildCount() appends the picker as the last child, so it draws above the menu's
		// other views.
		container.addView(localeSwitcherView, container.getChildCount());
		menuFragment.hideKeyboard();
	}
}
