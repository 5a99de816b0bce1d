// Stand-in for the Datadog SDK's upload worker: Datadog's intake can't be had here, so a run
// uploads nothing and succeeds. Only the members the app calls.
package com.datadog.android.core.internal.data.upload;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class UploadWorker extends Worker {
    public UploadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        return Result.success();
    }
}
