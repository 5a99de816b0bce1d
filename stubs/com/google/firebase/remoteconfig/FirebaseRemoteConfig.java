// Stand-in for Firebase Remote Config: Firebase's servers can't be had here. It keeps the defaults
// it is given and fetches the key/value map from GET <api.base.url>remote_config on the backend
// replacement, activating it at once; without that setting a fetch fails and the defaults stay. Only the members the app
// calls.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        synchronized (this) {
            defaults.clear();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Fetches the values; this stand-in activates them at once, so the next reads see them.
     */
    public Task<Void> fetch() {
        return Tasks.call(executor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Map<String, String> values = download();
                synchronized (FirebaseRemoteConfig.this) {
                    active.clear();
                    active.putAll(values);
                }
                return null;
            }
        });
    }

    /**
     * Fetches and activates the values; the task fails as the fetch does.
     */
    public Task<Boolean> fetchAndActivate() {
        return fetch().onSuccessTask(ignored -> Tasks.forResult(true));
    }

    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value != null ? value : "";
    }

    /**
     * "true", "1", "yes" and "on" (any case) are true, as in Firebase; anything else is false.
     */
    public boolean getBoolean(String key) {
        String value = getString(key).trim().toLowerCase();
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("on");
    }

    private Map<String, String> download() throws IOException {
        String base = System.getProperty("api.base.url");
        if (base == null) {
            throw new IOException("remote config: api.base.url is not set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "remote_config").openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("remote config: HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            Map<String, String> values = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, String.valueOf(json.get(key)));
            }
            return values;
        } catch (org.json.JSONException e) {
            throw new IOException("remote config: bad JSON", e);
        } finally {
            connection.disconnect();
        }
    }
}
