/*
 * Search client that sets its own host lists. Three numbered fallback hosts are shuffled once,
 * then placed after a DSN host for reads and after the main host for writes, so both lists share
 * the same fallback order. A non-null api.base.url system property replaces both lists with that
 * single host.
 */
package app.search;

import app.helpers.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FallbackSearchClient extends com.algolia.search.saas.AbstractClient {

    public Map<String, WeakReference<Object>> cache = new HashMap<>();
    /**
     * Connect to Algolia specifying your application ID and API Key
     *
     * @param applicationID Your Algolia application ID
     * @param apiKey        Your Algolia API Key
     */
    public FallbackSearchClient(String applicationID, String apiKey) {
        super(applicationID, apiKey, null, null);

        // Arrays.asList gives a fixed-size list, which Collections.shuffle can reorder in place.
        List<String> hosts = Arrays.asList(
            StringUtils.buildHost(applicationID, "-1.algolianet.com"),
            StringUtils.buildHost(applicationID, "-2.algolianet.com"),
            StringUtils.buildHost(applicationID, "-3.algolianet.com")
        );
        Collections.shuffle(hosts);

        // Read order is the DSN host first, then the three shuffled fallbacks, four entries in
        // all.
        ArrayList<String> dsnHosts = new ArrayList<>(hosts.size() + 1);
        dsnHosts.add(applicationID + "-dsn.algolia.net");
        dsnHosts.addAll(hosts);
        String[] hostArray = dsnHosts.toArray(new String[dsnHosts.size()]);
        if (hostArray.length == 0) {
            throw new IllegalArgumentException("Hosts array cannot be empty");
        }
        this.readHosts = Arrays.asList(hostArray);

        // Write order is the main host first, then the same shuffled fallbacks as the read list.
        ArrayList<String> newHosts = new ArrayList<>(hosts.size() + 1);
        newHosts.add(applicationID + ".algolia.net");
        newHosts.addAll(hosts);
        hostArray = newHosts.toArray(new String[newHosts.size()]);
        if (hostArray.length == 0) {
            throw new IllegalArgumentException("Hosts array cannot be empty");
        }
        this.writeHosts = Arrays.asList(hostArray);
        // The api.base.url setting sends every search to that host (host[:port]) instead.
        String base = System.getProperty("api.base.url");
        if (base != null) this.readHosts = this.writeHosts = Arrays.asList(base.replaceAll("^\\w+://|/+$", ""));
    }
}
