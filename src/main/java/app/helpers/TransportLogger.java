package app.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.work.NetworkType;

import com.datadog.android.core.internal.data.upload.UploadWorker;

import io.branch.referral.Branch;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import logging.RuntimeEnv;

import org.json.JSONException;
import org.json.JSONObject;

import runtime.RuntimeLoggers;

import work.JobConstraints;
import work.JobRequest;
import work.OneTimeJobRequest;

import workimpl.WorkChain;
import workimpl.WorkScheduler;

public class TransportLogger {
    public static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * The prefix applies only to the debug, error and info helpers; verbose and warning log under
     * the raw tag.
     */
    public static String prefixTag(String tag) {
        return StringUtils.concat("TransportRuntime.", tag);
    }

    public static void logDebugFormatted(String tag, String format, Object... args) {
        Log.d(prefixTag(tag), String.format(format, args));
    }

    public static void logDebug(String tag, String msg, Object arg) {
        Log.d(prefixTag(tag), String.format(msg, arg));
    }

    public static void logError(String tag, String msg, Throwable e) {
        Log.e(prefixTag(tag), msg, e);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(prefixTag(tag), msg);
    }

    public static void logVerbose(String tag, String msg) {
        // 2 and 5 are Log.VERBOSE and Log.WARN; these two levels are written only when the tag is
        // loggable at that level.
        if (Log.isLoggable(tag, 2))
            Log.v(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        if (Log.isLoggable(tag, 5))
            Log.w(tag, msg);
    }

    /**
     * A value that fails JSON conversion is printed and skipped; the other properties are still
     * sent.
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
     * Enqueues one upload job, delayed 5000 ms and requiring a connected network.
     * IllegalStateException from scheduling is logged and swallowed; the overflow
     * IllegalArgumentException is not.
     */
    public static final void scheduleUploadWorker(Context context) {
        try {
            RuntimeEnv.debug(RuntimeLoggers.sdkLogger, "Triggering UploadWorker", null, null, 6);
            WorkScheduler workManager = WorkScheduler.getInstance(context);
            JobConstraints.Builder cb = new JobConstraints.Builder();
            cb.networkType = NetworkType.CONNECTED;
            JobConstraints constraints = new JobConstraints(cb);
            OneTimeJobRequest.Builder builder = new OneTimeJobRequest.Builder(UploadWorker.class);
            builder.spec.constraints = constraints;
            builder.tags.add("DatadogBackgroundUpload");
            JobRequest.Builder requestBuilder = builder;
            requestBuilder.spec.initialDelay = TimeUnit.MILLISECONDS.toMillis(5000L);
            // The start time is now plus the delay, so the delay must leave room below
            // Long.MAX_VALUE.
            if (Long.MAX_VALUE - System.currentTimeMillis() <= requestBuilder.spec.initialDelay) {
                throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
            } else {
                List<JobRequest> requests = Collections.singletonList((JobRequest) requestBuilder.build());
                new WorkChain(workManager, "DatadogUploadWorker", 1, requests, null).enqueue();
            }
        } catch (IllegalStateException e) {
            RuntimeEnv.error(RuntimeLoggers.sdkLogger, "Error while trying to setup the upload worker.", e, null, 4);
        }
    }
}
