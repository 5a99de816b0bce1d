/*
 * Clickable text span that, when tapped, shows a web view modal titled with the terms string and
 * loading Region's terms URL, under the tag "modal.webview".
 */
package checkout;

import android.text.style.ClickableSpan;
import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.Region;
import app.modal.WebViewFragment;

public class TermsSpan extends ClickableSpan {
    public final CheckoutFragment fragment;

    public TermsSpan(CheckoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getNavigationActivity().showFragment(WebViewFragment.newInstance(fragment.getResources().getString(R.string.terms_and_conditions_all_caps), Region.getTermsUrl(), ""), "modal.webview");
    }
}
