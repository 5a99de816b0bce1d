/*
 * Takes the discover feed response and updates the hosting fragment. Both outcomes first clear the
 * loading-more flag and hide the loading view, even for a cancelled call. They do their visible
 * work only when the call is not cancelled. Any exception is printed and swallowed, so a failed
 * update never leaves the network callback.
 */
package app.discover;

import network.ApiError;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.ApiFactory;
import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.wrappers.BBXFeedItemCollection;

import app.helpers.ChallengeLauncher;

public class FeedCallback extends BBXCallback {
    private final DiscoverFragment host;
    private final int limit;

    public FeedCallback(DiscoverFragment fragment, int _limit) {
        this.host = fragment;
        this.limit = _limit;
    }

    @Override
    public void success(Object result, retrofit2.Response response) {
        BBXFeedItemCollection items = (BBXFeedItemCollection) result;
        try {
            this.host.isLoadingMore = false;

            if (this.host.loadingView != null) {
                this.host.loadingView.setVisibility(8);
            }

            // A page shorter than the requested limit sets isRefreshing. With limit 20, a page of
            // 12 sets it true and a page of 20 sets it false. A null result throws here and ends
            // up in the catch.
            if (items.mItems.size() < this.limit) {
                this.host.isRefreshing = true;
            } else {
                this.host.isRefreshing = false;
            }

            if (!isCancelled()) {
                this.host.trackFeedLoaded(items);

                this.host.mergeFeedItems(items.getItems());
                this.host.adapter.notifyDataSetChanged();

                // After the merge, other pending calls tagged for the feed are cancelled, and then
                // the merged feed is saved.
                ApiFactory.cancelCallbacksByTag("discover.fragment.get.feed");
                this.host.saveFeedToPrefs();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    @Override
    public void failure(ApiError apiError) {
        try {
            this.host.isLoadingMore = false;
            if (this.host.loadingView != null) {
                this.host.loadingView.setVisibility(View.GONE);
            }
            if (!isCancelled()) {
                ChallengeLauncher.showErrorModalResources(this.host.getMainActivity(), R.string.general_error_title, R.string.load_error_body, null);
                ApiFactory.cancelCallbacksByTag("discover.fragment.get.feed");
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }
}
