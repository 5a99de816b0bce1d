package app.core;

import java.net.URI;
import java.util.Map;

import org.json.JSONObject;

import bo.app.av;

/**
 * Sends the SDK's requests to its server and gives back the JSON answers.
 */
public interface SessionStorage {
    JSONObject get(URI uri, Map<String, String> headers) throws av;

    JSONObject put(URI uri, Map<String, String> headers, JSONObject payload) throws av;
}
