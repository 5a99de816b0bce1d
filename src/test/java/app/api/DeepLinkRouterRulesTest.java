/*
 * Calls DeepLinkRouter's static methods directly to check which links it accepts, how it reads an
 * id from a link, and which fragment and tab title each path resolves to. resolveDeepLink returns
 * a Tuple whose x is the fragment, null when the link cannot open, and whose y is a title.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.calvitec.calvitec.models.general.Tuple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cylevan.BoxCollectionFragment;
import app.shop.ProductFragment;

/** DeepLinkRouter's rules: which links it takes, how it reads ids, and its routing table. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterRulesTest {

    @Test
    public void takesTheAppSchemeAndSiteLinksOnly() {
        // A link matches under the app scheme or in the /android/ wrapped form of the site's
        // address.
        assertTrue(DeepLinkRouter.matchesDeepLink("calvitec://view/lists", "view/lists"));
        assertTrue(DeepLinkRouter.matchesDeepLink("/android/https://www.samplestore.example/view/lists", "view/lists"));
        // A host other than the site does not match, even with the same path.
        assertFalse(DeepLinkRouter.matchesDeepLink("https://other.example/view/lists", "view/lists"));
        // An unaccepted link resolves to no fragment.
        assertNull(DeepLinkRouter.resolveDeepLink("https://other.example/view/lists", false).x);
    }

    @Test
    public void trailingIdEndsAtTheQuery() {
        // The id ends at '?', so query parameters such as utm_source stay out of it.
        assertEquals("42", DeepLinkRouter.extractTrailingId("calvitec://view/products/42?utm_source=mail"));
        // Text with no path gives an empty id, not null.
        assertEquals("", DeepLinkRouter.extractTrailingId("nolink"));
    }

    @Test
    public void moreSpecificPathsWin() {
        // The by_key path wins over the numeric product path, and the key is kept as text.
        ProductFragment byKey = (ProductFragment) DeepLinkRouter.resolveDeepLink("calvitec://view/products/by_key/glow-balm", false).x;
        assertEquals("glow-balm", byKey.urlKey);
        // A numeric trailing id is parsed into the product id.
        assertEquals(Integer.valueOf(42), ((ProductFragment) DeepLinkRouter.resolveDeepLink("calvitec://view/products/42", false).x).productId);
        Tuple<Fragment, String> men = DeepLinkRouter.resolveDeepLink("calvitec://view/boxes/current/men", false);
        // The "men" vertical resolves to vertical id 2 and the BOXES tab title.
        assertEquals(Integer.valueOf(2), ((BoxCollectionFragment) men.x).selectedVerticalId);
        assertEquals("BOXES", men.y);
        // An unknown path gives no fragment.
        assertNull(DeepLinkRouter.resolveDeepLink("calvitec://view/nowhere", false).x);
    }

    @Test
    public void linksThatCantOpenGiveNothing() {
        // a guest has no subscriptions to offer, and an id must be a number
        assertNull(DeepLinkRouter.resolveDeepLink("calvitec://view/self_subs/women", false).x);
        // Without a vertical the subscriptions link still gives nothing for this user.
        assertNull(DeepLinkRouter.resolveDeepLink("calvitec://view/self_subs", false).x);
        // "glow" is not a number, so the product link cannot open.
        assertNull(DeepLinkRouter.resolveDeepLink("calvitec://view/products/glow", false).x);
    }

    @Test
    public void webLinksOpenTheirPage() {
        // A URL on the app's own host opens in the authenticated web view, and no title is
        // returned.
        Tuple<Fragment, String> own = DeepLinkRouter.resolveDeepLink("calvitec://view/web?url=https://www.calvitec.example/faq&modal=1", false);
        assertTrue(own.x instanceof app.modal.AuthenticatedWebViewFragment);
        assertNull(own.y);
        // a foreign host that only begins with the own name gets no session
        assertTrue(DeepLinkRouter.resolveDeepLink("calvitec://view/web?url=https://www.calvitec.example.other.example/&modal=1", false).x instanceof app.modal.WebViewFragment);
        // A foreign URL opens the shop's web view with the title taken from the title parameter.
        Tuple<Fragment, String> other = DeepLinkRouter.resolveDeepLink("calvitec://view/web?url=https://other.example/&title=News", false);
        assertTrue(other.x instanceof app.shop.WebViewFragment);
        assertEquals("News", other.y);
        // The same foreign link resolves to nothing when the second argument is true.
        assertNull(DeepLinkRouter.resolveDeepLink("calvitec://view/web?url=https://other.example/", true).x);
    }
}
