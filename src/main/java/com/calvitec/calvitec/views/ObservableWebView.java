/*
 * A WebView that slides an AuthenticatedWebViewFragment's top bar out or back as the page scrolls.
 * The callback interface is empty, so the stored callback is cast to that fragment's
 * ScrollCallback to reach its fragment. With no callback set, scrolling does nothing extra.
 */
package com.calvitec.calvitec.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.modal.AuthenticatedWebViewFragment;

public class ObservableWebView extends WebView {


    public interface OnScrollChangedCallback {

    }

    public OnScrollChangedCallback scrollCallback;

    public ObservableWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    @Override
    public void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollCallback!=null) {
            // slide the fragment's top bar out or back depending on how far the page is scrolled
            AuthenticatedWebViewFragment.ScrollCallback sc = (AuthenticatedWebViewFragment.ScrollCallback) scrollCallback;
            // No change is started while the top bar is already animating, which keeps slides from
            // overlapping.
            if (!sc.fragment.animatingTopBar) {
                // Integer division makes the bar slide out once t reaches twice
                // (int)(slideDistance * 1.2). Example: slideDistance 100 gives 120, so t must
                // reach 240. It slides back once t falls below slideDistance.
                if ((t / ((int) (sc.fragment.slideDistance * 1.2))) > 1 && !sc.fragment.menuOpen) {
                    sc.fragment.slideTopBar(true);
                } else if ((t / sc.fragment.slideDistance) < 1 && sc.fragment.menuOpen) {
                    sc.fragment.slideTopBar(false);
                }
            }
        }
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        this.scrollCallback = onScrollChangedCallback;
    }

}
