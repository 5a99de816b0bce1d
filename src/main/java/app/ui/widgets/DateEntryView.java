/*
 * Date entry made of three EditTexts, where firstField always holds the day, secondField the month
 * and yearField a two-digit year. onAttachedToWindow binds the fields, then calls installListeners
 * and updateFields. setDate detaches the listeners, writes the new date into the fields and
 * reinstalls the listeners. getDate parses the text back into a Date at midnight, or returns null
 * when isValid fails. Entry order follows Region.isUs: month, day, year in the US, and day, month,
 * year elsewhere.
 */
package app.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;

import app.helpers.StringUtils;

import java.util.Calendar;
import java.util.Date;

public class DateEntryView extends LinearLayout {

	public Date date;
	public EditText firstField;
	public EditText secondField;
	public EditText yearField;
	public TextWatcher firstWatcher;
	public TextWatcher secondWatcher;

	public DateEntryView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.view_date_text, this);
	}

	/**
	 * Returns without effect until all three fields are bound in onAttachedToWindow, so a setDate
	 * before attachment only stores the date.
	 */
	public final void installListeners() {
		if(firstField == null || secondField == null || yearField == null) return;
		if(Region.isUs()) {
			// Each DateTextWatcher gets its field and the field after it in entry order. Each
			// BackspaceKeyListener gets its field and the field before it. The first field in
			// entry order gets no backspace listener.
			secondWatcher = new DateTextWatcher(this, secondField, firstField);
			firstWatcher = new DateTextWatcher(this, firstField, yearField);
			secondField.addTextChangedListener(secondWatcher);
			firstField.addTextChangedListener(firstWatcher);
			yearField.setOnKeyListener(new BackspaceKeyListener(this, yearField, firstField));
			firstField.setOnKeyListener(new BackspaceKeyListener(this, firstField, secondField));
		}
		else {
			secondWatcher = new DateTextWatcher(this, secondField, yearField);
			firstWatcher = new DateTextWatcher(this, firstField, secondField);
			firstField.addTextChangedListener(firstWatcher);
			secondField.addTextChangedListener(secondWatcher);
			yearField.setOnKeyListener(new BackspaceKeyListener(this, yearField, secondField));
			secondField.setOnKeyListener(new BackspaceKeyListener(this, secondField, firstField));
		}
	}

	/**
	 * The text must be an integer or parseInt throws NumberFormatException. getDate calls this
	 * only after isValid has passed.
	 */
	public final Integer parseField(EditText field) {
		Integer val = Integer.parseInt(field.getText().toString());
		if(field == yearField) {
			// two-digit years up to the current one are 20xx, later ones 19xx
			int currentYear = Calendar.getInstance().get(Calendar.YEAR) % 1000;
			// For example, with currentYear at 30, a typed 30 gives 2030 and a typed 31 gives
			// 1931.
			val += currentYear >= val ? 2000 : 1900;
		} else if(field == secondField) {
			// Calendar months are zero-based
			val -= 1;
		}
		return val;
	}

	/**
	 * The day is checked only against 1..31 whatever the month, and the year only for parsing as
	 * an integer. An empty or non-numeric field makes the whole entry invalid.
	 */
	public final boolean isValid() {
		String day =  firstField.getText().toString();
		String month =  secondField.getText().toString();
		String year =  yearField.getText().toString();
		boolean dayIsValid = isInRange(day, 1, 31);
		boolean monthIsValid = isInRange(month, 1, 12);
		boolean yearIsValid;
		try {
			Integer.parseInt(year);
			yearIsValid = true;
		}
		catch (Exception ignored) {
			yearIsValid = false;
		}
		return dayIsValid && monthIsValid && yearIsValid;
	}

	/**
	 * The first parse only detects text that is not an integer (empty, letters, overflow). Both
	 * bounds are inclusive, so isInRange("12", 1, 12) is true.
	 */
	public final boolean isInRange(String str, int min, int max) {
		boolean isInt;
		try {
			Integer.parseInt(str);
			isInt = true;
		}
		catch (Exception ignored) {
			isInt = false;
		}
		if(!isInt) return false;
		int i = Integer.parseInt(str);
		boolean lowerValid = min <= i;
		boolean upperValid = max >= i;
		return lowerValid && upperValid;
	}

	/**
	 * Does nothing when the entry is already valid. Otherwise it focuses the first field in entry
	 * order, puts the cursor at its end and asks the input method to show the keyboard. activity
	 * must be non-null.
	 */
	public void focusAndShowKeyboard(Activity activity) {
		if(isValid()) return;
		if(Region.isUs()) {
			if(secondField != null) secondField.requestFocus();
			secondField.setSelection(secondField.getText().toString().length());
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(secondField, 0);
		}
		else {
			if(firstField != null) firstField.requestFocus();
			firstField.setSelection(firstField.getText().toString().length());
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(firstField, 0);
		}
	}

	public final void updateFields() {
		if(date == null || firstField == null || secondField == null || yearField == null) return;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		// Calendar.MONTH is zero-based, so adding 1 shows January as 1. The year keeps only its
		// last two digits. parseField reverses both steps.
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String year = String.valueOf(calendar.get(Calendar.YEAR) % 100);
		day = day.length() == 1 ? StringUtils.leftPad("0", day) : day;
		month = month.length() == 1 ? StringUtils.leftPad("0", month) : month;
		year = year.length() == 1 ? StringUtils.leftPad("0", year) : year;
		firstField.setText(day);
		secondField.setText(month);
		yearField.setText(year);
	}

	public Date getDate() {
		if(!isValid()) return null;
		Calendar calendar = Calendar.getInstance();
		// Clearing the time first zeroes the milliseconds, which set(...) leaves untouched, so the
		// same text always yields equal Dates.
		calendar.setTimeInMillis(0);
		// parseField applies the century rule to yearField and the zero-based shift to
		// secondField.
		calendar.set(parseField(yearField), parseField(secondField), parseField(firstField), 0, 0 ,0);
		return calendar.getTime();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Outside the US, the view with id month is bound to firstField and the one with id day to
		// secondField, and the hints are reset to match. This keeps firstField as the day and
		// secondField as the month for parsing and validation.
		yearField = (EditText) findViewById(R.id.year);
		if (Region.isUs()) {
			firstField = (EditText) findViewById(R.id.day);
			secondField = (EditText) findViewById(R.id.month);
		} else {
			secondField = (EditText) findViewById(R.id.day);
			firstField = (EditText) findViewById(R.id.month);
			firstField.setHint(getResources().getString(R.string.dd));
			secondField.setHint(getResources().getString(R.string.mm));
		}
		// Removes the watchers from an earlier attach before installListeners adds new ones, so
		// they do not pile up across re-attachments.
		if(firstWatcher != null && firstField != null) firstField.removeTextChangedListener(firstWatcher);
		if(secondWatcher != null && secondField != null) secondField.removeTextChangedListener(secondWatcher);
		installListeners();
		// Here the fields are filled after the listeners are installed, so the watchers see this
		// text change.
		updateFields();
	}

	public void setDate(Date date) {
		if(firstField != null && secondField != null && yearField != null) {
			// The listeners come off before the fields are rewritten, so the programmatic text
			// reaches no watcher. installListeners puts them back afterwards.
			firstField.setOnKeyListener(null);
			secondField.setOnKeyListener(null);
			yearField.setOnKeyListener(null);
			if(secondWatcher != null) secondField.removeTextChangedListener(secondWatcher);
			if(firstWatcher != null) firstField.removeTextChangedListener(firstWatcher);
		}
		this.date = date;
		updateFields();
		installListeners();
	}
}
