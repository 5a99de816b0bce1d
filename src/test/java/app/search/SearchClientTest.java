/*
 * Checks FallbackSearchClient and SearchQuery without Android. With the api.base.url property
 * pointing at the local BackendServer, the client uses that one host for reads and writes and
 * finds product 501. Without the property, it has four read hosts, led by a dsn host. Query
 * strings percent-encode their values and drop a parameter set to null. The property is shared
 * state: each instance captures it and restores it after its test.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;

import server.BackendServer;

/** The search job: the app's search client asks the backend replacement, found through the setting. */
public class SearchClientTest {

    /**
     * Read when JUnit creates the instance for each test, so it holds the value from before that
     * test changed it.
     */
    private final String setting = System.getProperty("api.base.url");

    @After
    public void restoreSetting() {
        // A property that was absent has to be cleared, because System.setProperty throws on a
        // null value.
        if (setting == null) {
            System.clearProperty("api.base.url");
        } else {
            System.setProperty("api.base.url", setting);
        }
    }

    @Test
    public void theClientSearchesTheCatalogOnTheHostTheSettingNames() throws Exception {
        // Set before the client is built, since the assertions show its hosts are fixed at
        // construction.
        System.setProperty("api.base.url", BackendServer.start());
        BackendServer.reset();
        FallbackSearchClient client = new FallbackSearchClient("calvitec", "search-only");
        assertEquals(client.readHosts, client.writeHosts);
        assertEquals(1, client.readHosts.size());

        SearchResult result = client.initIndex("products").search(new SearchQuery("Hydrating Cream"));
        assertNull(result.error);
        JSONArray hits = result.json.getJSONArray("hits");
        assertTrue(hits.length() > 0);
        boolean found = false;
        for (int i = 0; i < hits.length(); i++) {
            // |= keeps found true once any hit has id 501, so the order of the hits does not
            // matter.
            found |= hits.getJSONObject(i).getInt("id") == 501;
        }
        assertTrue(found);
    }

    @Test
    public void withoutTheSettingTheClientKeepsItsOwnHostsDsnFirst() {
        // Cleared so the constructor falls back to the client's own host lists.
        System.clearProperty("api.base.url");
        FallbackSearchClient client = new FallbackSearchClient("calvitec", "search-only");
        assertEquals("calvitec-dsn.algolia.net", client.readHosts.get(0));
        assertEquals("calvitec.algolia.net", client.writeHosts.get(0));
        assertEquals(4, client.readHosts.size());
    }

    @Test
    public void queryParametersAreEncodedAndANullValueRemovesOne() {
        SearchQuery query = new SearchQuery("lip gloss & balm").setParameter("page", 2);
        // The space becomes %20 and the ampersand %26, so the value can't split the parameter
        // list.
        assertEquals("page=2&query=lip%20gloss%20%26%20balm", query.build());
        query.setParameter("page", null);
        // The copy is made after page was set to null, and it builds without page, so the null
        // removed the parameter from the source query.
        assertEquals("query=lip%20gloss%20%26%20balm", new SearchQuery(query).build());
    }
}
