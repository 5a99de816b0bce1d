// Stand-in for the Algolia search client, whose service can't be had here (the backend replacement
// answers its queries): a search index. A query is POSTed as {"params": "<query>"} to
// <host>/1/indexes/<index>/query on each read host in turn until one answers (http:// for a host
// with a port, such as the backend replacement's, https:// otherwise); a 4xx answer is not retried.
package com.algolia.search.saas;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.search.ExceptionMessages;
import app.search.RequestOptions;
import app.search.SearchQuery;
import app.search.SearchResult;

public class Index {
    public final AbstractClient client;
    public final String indexName;

    public Index(AbstractClient client, String indexName) {
        this.client = client;
        this.indexName = indexName;
    }

    /** Searches on a background thread; the handler is told on the main thread. */
    public void searchAsync(final SearchQuery query, final CompletionHandler handler) {
        // In this stub searchAsync returns nothing, so a search it starts cannot be cancelled; the
        // Algolia client's searchAsync returns a Request that can be cancelled.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SearchResult result = search(query);
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.requestCompleted(result.json, result.error);
                    }
                });
            }
        }, "search").start();
    }

    public SearchResult search(SearchQuery query) {
        RequestOptions options = new RequestOptions();
        options.headers.put("X-Algolia-Application-Id", client.applicationID);
        options.headers.put("X-Algolia-API-Key", client.apiKey);
        options.headers.put("Content-Type", "application/json; charset=UTF-8");
        AlgoliaException last = new AlgoliaException("No host to search", 0);
        for (String host : client.readHosts) {
            try {
                String scheme = host.contains(":") ? "http://" : "https://";
                URL url = new URL(scheme + host + "/1/indexes/" + URLEncoder.encode(indexName, "UTF-8") + "/query");
                JSONObject body = new JSONObject().put("params", query.build());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    for (Map.Entry<String, String> header : options.headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    int status = connection.getResponseCode();
                    InputStream in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
                    String text = in == null ? "" : read(in);
                    if (status / 100 == 2) {
                        return new SearchResult(new JSONObject(text));
                    }
                    last = new AlgoliaException(text.isEmpty() ? "HTTP " + status : text, status);
                    if (status / 100 == 4) {
                        break;
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                last = new AlgoliaException(ExceptionMessages.appendMessage(e, new StringBuilder(host + ": ")), 0);
            } catch (org.json.JSONException e) {
                last = new AlgoliaException("Invalid JSON from " + host + ": " + e.getMessage(), 0);
            }
        }
        return new SearchResult(last);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
