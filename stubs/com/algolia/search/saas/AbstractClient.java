// Stand-in for the Algolia search client, whose service can't be had here (the backend replacement
// answers its queries): the application's credentials and the hosts that searches go to, in the
// order they are tried.
package com.algolia.search.saas;

import java.util.Arrays;
import java.util.List;

public abstract class AbstractClient {
    public final String applicationID;
    public final String apiKey;
    public List<String> readHosts;
    public List<String> writeHosts;

    public AbstractClient(String applicationID, String apiKey, String[] readHosts, String[] writeHosts) {
        this.applicationID = applicationID;
        this.apiKey = apiKey;
        String[] fallback = {applicationID + "-dsn.algolia.net"};
        this.readHosts = Arrays.asList(readHosts != null ? readHosts : fallback);
        this.writeHosts = Arrays.asList(writeHosts != null ? writeHosts : fallback);
    }

    public Index initIndex(String indexName) {
        return new Index(this, indexName);
    }
}
