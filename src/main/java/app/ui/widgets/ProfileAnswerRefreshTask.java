/*
 * When run, moves focus and the keyboard to the list view's date picker. A NullPointerException,
 * for example from a missing picker, fragment or activity, is printed rather than thrown.
 */
package app.ui.widgets;

import com.calvitec.calvitec.views.ProfileAnswerListView;

public class ProfileAnswerRefreshTask implements Runnable {

	public final ProfileAnswerListView listView;

	public ProfileAnswerRefreshTask(ProfileAnswerListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		try {
			listView.datePicker.focusAndShowKeyboard(listView.hostingFragment.getActivity());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
