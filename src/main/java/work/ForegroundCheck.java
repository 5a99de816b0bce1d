/*
 * Runnable that reads one work spec by id and, only when it exists and has constraints, adds it to
 * the foreground dispatcher's state under the dispatcher's lock.
 */
package work;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.SystemForegroundDispatcher;

import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

public class ForegroundCheck implements Runnable {

    public final SystemForegroundDispatcher service;

    public final WorkDatabase database;

    public final String workSpecId;

    public ForegroundCheck(SystemForegroundDispatcher service, WorkDatabase database, String workSpecId) {
        this.service = service;
        this.database = database;
        this.workSpecId = workSpecId;
    }

    @Override
    public void run() {
        final WorkSpecDao workSpecDao = database.workSpecDao();
        // The database read happens outside the lock, so the lock covers only the updates to the
        // dispatcher.
        final WorkSpec workSpec = workSpecDao.getWorkSpec(workSpecId);

        if (workSpec != null && workSpec.hasConstraints()) {

            // Track the work spec while holding the dispatcher's lock.
            synchronized (service.O0) {

                // Both updates and the call to U0.b happen inside one synchronized block, so other
                // holders of O0 see them together.
                service.S0.put(workSpecId, workSpec);
                service.T0.add(workSpec);

                service.U0.b(service.T0);
            }
        }
    }
}
