/*
 * A WebViewFragment that watches for a URL containing /checkout-finalize. Once such a URL appears
 * and a challengeHost is set, it waits two seconds, broadcasts event_3ds_passed and finishes the
 * host activity.
 */
package app.shop;

import android.content.Intent;
import android.webkit.WebView;

import app.listeners.ModalListenerFragment;

@Deprecated
public class ThreeDsWebViewFragment extends WebViewFragment implements ModalListenerFragment {

    public interface ChallengeHost {

    }

    @Override
    public void runPendingAction(Runnable runnable) {

    }

    /**
     * Only whether this is null matters, since the interface has no methods.
     */
    public ChallengeHost challengeHost = null;

    @Override
    protected boolean handleUrl(String url) {

        if (url.contains("/checkout-finalize")) {
            if (challengeHost != null) {
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().sendBroadcast(new Intent("event_3ds_passed"));
                        getActivity().finish();
                    }
                }, 2000);
            }
        }

        // Always false, so the WebView loads every URL itself, including the finalize page; the
        // base class's mailto, tel and deep-link handling is not used here.
        return false;
    }

    @Override
    protected void onPageLoaded(WebView view, String url) {
    }
}
