/*
 * Opens the web deep link, whose url parameter is percent-encoded, and checks the upper-case title
 * and the URL given to the web view. A second test adds modal=1 and feeds the page's WebViewClient
 * an https link whose url parameter is a mailto address. That link must be taken over and started
 * as an intent wrapping a send intent to that address.
 */
package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calvitec.calvitec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.AppDriver;

/** Job 51: view/web opens a page in the app; in a modal page a mailto link goes out to mail. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void webLinkOpensPage() throws Exception {
        // %3A and %2F decode to : and /, giving the plain about URL checked below.
        AppDriver app = new AppDriver().signIn()
                .open("calvitec://view/web?url=https%3A%2F%2Fwww.samplestore.example%2Fabout&title=About");
        assertTrue(app.texts().toString(), app.shows("ABOUT"));
        WebView web = app.activity.findViewById(R.id.web_view_container);
        assertEquals("https://www.samplestore.example/about", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void modalPageSendsMailOut() throws Exception {
        AppDriver app = new AppDriver().signIn()
                .open("calvitec://view/web?url=https%3A%2F%2Fwww.samplestore.example%2Fcontact&title=Contact&modal=1");
        WebView web = app.activity.findViewById(R.id.web_view_container);
        assertEquals("https://www.samplestore.example/contact", shadowOf(web).getLastLoadedUrl());
        // true means the client handled the link itself rather than letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.samplestore.example/x?url=mailto:help@samplestore.example"));
        // getNextStartedActivity takes the intent the link started, whose EXTRA_INTENT extra
        // carries the mail intent.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL is an array of recipients, and the mailto address must be its first entry.
        assertEquals("help@samplestore.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
