/*
 * Gives Android logging shortcuts for the TransportRuntime tag family, a main-thread Handler,
 * Branch event reporting and Datadog upload scheduling. The debug, error and info methods add a
 * prefix to their tag. The verbose and warning methods use the tag as given and log only when
 * Log.isLoggable allows it.
 */
package app.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.datadog.android.core.internal.data.upload.UploadWorker;

import io.branch.referral.Branch;

import java.util.Map;
import java.util.concurrent.TimeUnit;


import org.json.JSONException;
import org.json.JSONObject;




public class TransportLogger {
    /**
     * A new Handler is built on every call, and each one posts to the main looper.
     */
    public static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * The tag is joined with "TransportRuntime." through StringUtils.concat.
     */
    public static String prefixTag(String tag) {
        return StringUtils.concat("TransportRuntime.", tag);
    }

    public static void logDebugFormatted(String tag, String format, Object... args) {
        Log.d(prefixTag(tag), String.format(format, args));
    }

    public static void logDebug(String tag, String msg, Object arg) {
        // msg is a format string, so a stray "%" in it throws IllegalFormatException.
        Log.d(prefixTag(tag), String.format(msg, arg));
    }

    public static void logError(String tag, String msg, Throwable e) {
        Log.e(prefixTag(tag), msg, e);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(prefixTag(tag), msg);
    }

    public static void logVerbose(String tag, String msg) {
        if (Log.isLoggable(tag, 2))
            Log.v(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        if (Log.isLoggable(tag, 5))
            Log.w(tag, msg);
    }

    /**
     * Each map entry is copied into a JSONObject; an entry whose put fails is printed and skipped,
     * so the action is still reported. A null map throws NullPointerException.
     */
    public static void completeBranchAction(Context context, String userCompletedAction, Map<String, String> eventProperties) {
        JSONObject branchIOData = new JSONObject();
        for (String key : eventProperties.keySet()) {
            try {
                branchIOData.put(key, eventProperties.get(key));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        Branch.getInstance(context).userCompletedAction(userCompletedAction, branchIOData);
    }

    /**
     * The upload runs only with a network connection and at least 5 seconds after enqueueing.
     */
    public static final void scheduleUploadWorker(Context context) {
        try {
            Log.d("Datadog", "Triggering UploadWorker");
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UploadWorker.class)
                    .setConstraints(constraints)
                    .addTag("DatadogBackgroundUpload")
                    .setInitialDelay(5000L, TimeUnit.MILLISECONDS)
                    .build();
            // One upload job at a time: a pending one is kept.
            WorkManager.getInstance(context).enqueueUniqueWork("DatadogUploadWorker", ExistingWorkPolicy.KEEP, request);
        } catch (IllegalStateException e) {
            Log.e("Datadog", "Error while trying to setup the upload worker.", e);
        }
    }
}
