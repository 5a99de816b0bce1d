/*
 * Re-lays out the shop fragment when run, but only while the fragment is attached to an activity,
 * and cancels pending shop API callbacks on every run.
 */
package app.shop;

import com.calvitec.calvitec.controllers.ApiFactory;
import reporting.ErrorReporter;

/**
 * Refreshes the shop layout
 */
public class ListRefreshRunnable implements Runnable {
	public final ShopFragment fragment;

	public ListRefreshRunnable(ShopFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void run() {
		if (fragment.getActivity() != null) {
			try {
				// Any exception from these two calls is logged and printed, not rethrown, so the
				// cancel below still runs.
				fragment.getNavigationActivity().finishOrDefer();
				fragment.populateLayout();
			} catch (Exception e) {
				ErrorReporter.getInstance().logException(e);
				e.printStackTrace();
			}
		}
		// Runs even when the fragment is detached, so callbacks under this tag are dropped either
		// way.
		ApiFactory.cancelCallbacksByTag("shop.vertical.fragment.get.shop.vertical");
	}
}
