/*
 * Menu header fragment that switches between a search button and a search field, and turns typing
 * into search terms applied on the navigation activity. Each text change records currentQuery and
 * posts a DelayedQueryRunnable, which submits only if the text stayed the same for 500 ms. Enter
 * submits at once unless a delayed submission has already happened. Opening search swaps in a new
 * SearchResultsFragment, and inSearch survives recreation through the saved state.
 */
package app.menu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.activities.NavigationActivity;
import com.calvitec.calvitec.controllers.FormatUtils;
import com.calvitec.calvitec.views.MainContainer;

import app.ui.BaseFragment;
import checkout.TextLengthUtil;

public class SearchFragment extends BaseFragment {

	public static final int DEFAULT_FLAG = 0;
	public LinearLayout headerLayout;
	public Button removeTextButton;
	public RelativeLayout removeTextHelper;
	public RelativeLayout searchButton;
	public RelativeLayout searchSection;
	public RelativeLayout cancelButton;
	/**
	 * Set when the search button is tapped; it decides which of the button and the search section
	 * is shown.
	 */
	public boolean inSearch = false;
	/**
	 * Set by DelayedQueryRunnable; once true, Enter only hides the keyboard.
	 */
	public boolean searchSubmitted = false;
	public String lastSubmittedQuery = "";
	/**
	 * Latest text of the field, compared by pending runnables to tell whether typing has moved on.
	 */
	public String currentQuery = "";
	public EditText searchEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the key written in onSaveInstanceState.
		if (savedInstanceState != null) {
			inSearch = savedInstanceState.getBoolean("isInSearch");
		}
	}

	public final void initViews() {
		// Must run after headerLayout is inflated; otherwise the view fields stay null and the
		// listener setup in onCreateView fails.
		if (headerLayout == null) {
			return;
		}

		searchButton = headerLayout.findViewById(com.facebook.R.id.search_button);
		TextView searchText = headerLayout.findViewById(R.id.search_text);
		searchText.setText(getStringSafe(R.string.search_capitalized));
		searchText.setTypeface(FormatUtils.getTypeface(FormatUtils.FontFace.BROWN_REGULAR));


		searchSection = headerLayout.findViewById(R.id.search_section);
		cancelButton = headerLayout.findViewById(R.id.search_cancel_button);
		searchEditText = headerLayout.findViewById(R.id.search_edit_text);
		searchEditText.setTypeface(FormatUtils.getTypeface(FormatUtils.FontFace.BROWN_REGULAR));

		removeTextButton = headerLayout.findViewById(R.id.remove_text_button);
		removeTextHelper = headerLayout.findViewById(R.id.remove_text_helper);
	}

	@Override
	public void hideKeyboard() {
		// Needs searchEditText, so it only works after onCreateView.
		InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		headerLayout = (LinearLayout) inflater.inflate(R.layout.fragment_menu_search_header, container, false);
		initViews();

		// Text already in the field when the view is created is applied immediately and recorded
		// as the last submission, so a later delayed run with the same text will not submit it
		// again.
		if (TextLengthUtil.getTextLength(searchEditText) == 0) {
			removeTextButton.setVisibility(View.GONE);
		} else {
			removeTextButton.setVisibility(View.VISIBLE);
			getNavigationActivity().applySearchTerm(searchEditText.getText().toString());
			lastSubmittedQuery = searchEditText.getText().toString();
		}

		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					hideKeyboard();
					if (!searchSubmitted) {
						getNavigationActivity().applySearchTerm(searchEditText.getText().toString());
						lastSubmittedQuery = searchEditText.getText().toString();
					}
				}
				// Returning false lets the field still handle the key itself.
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextLengthUtil.getTextLength(searchEditText) == 0) {
					removeTextButton.setVisibility(View.GONE);
				} else {
					removeTextButton.setVisibility(View.VISIBLE);
				}

				currentQuery = searchEditText.getText().toString();

				// Captured per keystroke. Typing "a" then "ab" quickly posts two runnables; the
				// "a" one finds currentQuery is "ab" and skips, while the "ab" one submits.
				final String finalQuery = searchEditText.getText().toString();
				// Wait 500ms and search only if the text has not changed since
				new Handler().postDelayed(new DelayedQueryRunnable(SearchFragment.this, finalQuery), 500);

			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// inSearch is only set to true in the code shown.
				inSearch = true;
				MainContainer mainContainer = getNavigationActivity().mainContainer;
				if (mainContainer.displayState == MainContainer.DrawerState.MENU_OPEN) {
					mainContainer.peekLeftDrawer(false);
				}
				searchButton.setVisibility(View.GONE);
				searchSection.setVisibility(View.VISIBLE);
				searchEditText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchEditText, 0);
				NavigationActivity activity = getNavigationActivity();
				// A fresh results fragment each time, stored on the activity and placed in the
				// scrollable menu container.
				SearchResultsFragment searchResultsFragment = new SearchResultsFragment();
				activity.searchFragment = searchResultsFragment;
				activity.replaceFragment(searchResultsFragment, R.id.menu_fragment_container_scrollable, false);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				// Cancel hands off to the host's back handling and leaves inSearch unchanged.
				getHostActivity().onBackPressed();
			}
		});

		// Clearing the text fires afterTextChanged, which hides the remove button and schedules an
		// empty query.
		removeTextHelper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
			}
		});

		removeTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
			}
		});

		// Exactly one of the search button and the search section stays visible.
		if (inSearch) {
			searchButton.setVisibility(View.GONE);
		} else {
			searchSection.setVisibility(View.GONE);
		}

		return headerLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreate.
		outState.putBoolean("isInSearch", inSearch);
	}
}
