// Stand-in for the Cardinal 3-D Secure SDK, whose service can't be had here: only the members the
// checkout calls. Its challenge always answers "not authenticated".
package util;

import android.util.Log;

import common.ConfigStore;
import core.HttpResponse;

/** The SDK's log: errors always, debug lines only with logging enabled. */
public class Logger {
    public void error(String code, String message, String sessionId) {
        Log.e("CardinalSdk", code + " " + message + (sessionId != null ? " [" + sessionId + "]" : ""));
    }

    public void debug(String tag, String message, String sessionId) {
        if (ConfigStore.loggingEnabled) {
            Log.d("CardinalSdk", tag + ": " + message);
        }
    }

    public void log(HttpResponse response, String sessionId) {
        error(String.valueOf(response.code), response.description, sessionId);
    }
}
