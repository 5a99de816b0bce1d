package app.helpers;

import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;

import androidx.startup.InitializationProvider;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** WorkManager: when the app's last screen goes away, the log upload worker is queued, waiting for a network. */
@RunWith(RobolectricTestRunner.class)
public class UploadWorkerTest {

    @Test
    public void backgroundingQueuesTheUpload() throws Exception {
        // the host starts the app's manifest providers (androidx.startup sets up WorkManager)
        Robolectric.setupContentProvider(InitializationProvider.class, "com.calvitec.calvitec.androidx-startup");
        AppDriver app = new AppDriver().start("NavigationActivity", "enter_as_guest", true);
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(app.activity);
        List<WorkInfo> uploads = WorkManager.getInstance(app.activity).getWorkInfosForUniqueWork("DatadogUploadWorker").get();
        assertEquals(1, uploads.size());
        assertEquals(WorkInfo.State.ENQUEUED, uploads.get(0).getState());
    }
}
