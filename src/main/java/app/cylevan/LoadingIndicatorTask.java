/*
 * Shows BoxCollectionFragment's loading screen when run, but only if boxes or review status are
 * still not ready and the fragment has a host activity.
 */
package app.cylevan;

import com.calvitec.calvitec.R;

public class LoadingIndicatorTask implements Runnable {

    public final BoxCollectionFragment fragment;

    public LoadingIndicatorTask(BoxCollectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.boxesReady || !fragment.reviewStatusReady) {
            if (fragment.getHostActivity() != null) {
                fragment.getNavigationActivity().showScreenLoading(fragment.getResources().getString(R.string.boxes_loading_subtitle));
            }
        }
    }
}
