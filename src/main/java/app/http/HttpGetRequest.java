/*
 * Turns a base URL and a parameter map into a GET URL, fetches it over HTTPS, and returns the
 * status code and the whole body, read as UTF-8 text, in an HttpResponse. Callers may add entries
 * to headers after construction, and execute copies them onto the connection before connecting.
 */
package app.http;

import android.util.Log;

import app.helpers.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {
	public final String url;
	public final Map<String, String> params;
	public final Map<String, String> headers;

	public HttpGetRequest(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
		headers = new HashMap<String, String>();
	}

	public final String buildUrl(String url, Map<String, String> parameters) {
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();
		if (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			sb.append(entry.getKey() + "=" + (entry.getValue() != null ? entry.getValue() : ""));
		}
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			sb.append(new StringBuilder("&").append(entry.getKey()).append("=")
					.append(entry.getValue() != null ? entry.getValue() : "").toString());
		}
		String res = sb.toString();
		// With an empty map the URL comes back unchanged, with no '?' added.
		if (res.isEmpty()) {
			return url;
		}

		// An existing query is extended: "p?x=1" gives "p?x=1&a=1", and "p?x=1&" gives the same
		// result without a doubled '&'.
		if (url.contains("?")) {
			return StringUtils.concat(url, url.endsWith("&") ? res : StringUtils.concat("&", res));
		}

		return StringUtils.concat(url, "?", res);
	}

	public HttpResponse execute() throws IOException {
		InputStream in = null;
		HttpsURLConnection connection = null;
		int code;
		String response = null;
		try {
			String url = buildUrl(this.url, this.params);
			String message = "GET Request URL: " + url;
			if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
				Log.v("FirebaseCrashlytics", message, null);
			}

			URL obj = new URL(url);
			// The cast requires an https URL; a plain http URL throws ClassCastException here.
			connection = (HttpsURLConnection) obj.openConnection();
			connection.setReadTimeout(10000);
			connection.setConnectTimeout(10000);
			connection.setRequestMethod("GET");
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				connection.addRequestProperty(entry.getKey(), entry.getValue());
			}
			connection.connect();
			// For error statuses getInputStream throws IOException, so those reach the caller as
			// exceptions rather than as an HttpResponse.
			code = connection.getResponseCode();
			in = connection.getInputStream();
			if (in != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				char[] buff = new char[8192];
				StringBuilder sb = new StringBuilder();
				int readed;
				while ((readed = reader.read(buff)) != -1) {
					sb.append(buff, 0, readed);
				}
				response = sb.toString();
			}
		} finally {
			// Runs on success and on any exception, so the stream is closed and the connection
			// released either way.
			if (in != null) {
				in.close();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return new HttpResponse(code, response, 2);
	}
}
