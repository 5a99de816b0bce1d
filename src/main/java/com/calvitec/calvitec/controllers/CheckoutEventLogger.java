package com.calvitec.calvitec.controllers;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the steps of checkout and card entry (3-D Secure flow, reCAPTCHA, payment profile
 * calls): each step is written to the log and sent to the event API under the "checkout"
 * category, with its attributes and the error's message when there is one.
 */
public class CheckoutEventLogger {

    private static final String TAG = "CheckoutEvents";

    public void trackEvent(String name, Throwable error, Map<String, ?> attributes) {
        record(name, error, attributes);
    }

    public void log(String message, Throwable error, Map<String, ?> attributes) {
        record(message, error, attributes);
    }

    public void trackUIEvent(String name, Throwable error, Map<String, ?> attributes) {
        record(name, error, attributes);
    }

    void record(String name, Throwable error, Map<String, ?> attributes) {
        HashMap<String, String> properties = new HashMap<>();
        if (attributes != null) {
            for (Map.Entry<String, ?> entry : attributes.entrySet()) {
                properties.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (error != null) {
            properties.put("error", String.valueOf(error.getMessage()));
            Log.w(TAG, name, error);
        } else {
            Log.i(TAG, name);
        }
        EventTracker.sendEvent(null, name, "checkout", properties);
    }
}
