/*
 * Runs after a delay and applies its query on the navigation activity only if the fragment's text
 * still equals that query and it differs from the last query submitted.
 */
package app.menu;

public class DelayedQueryRunnable implements Runnable {
	public final String query;
	public final SearchFragment owner;

	public DelayedQueryRunnable(SearchFragment owner, String query) {
		this.owner = owner;
		this.query = query;
	}

	@Override
	public void run() {
		// A runnable whose text was overtaken by later typing, or that repeats the last
		// submission, does nothing.
		if (owner.currentQuery.equals(query) && !owner.lastSubmittedQuery.equals(query)) {
			owner.lastSubmittedQuery = query;
			if (owner.getNavigationActivity() != null) {
				owner.getNavigationActivity().applySearchTerm(query);
			}
			owner.searchSubmitted = true;
		}
	}
}
