/*
 * Checks the behaviour that chained background work depends on, using only what the assertions
 * observe. A continuation sees the task before it, whether that task succeeded or faulted. A
 * continuation that throws faults its own task, and the next continuation still runs and can turn
 * that error into a normal result. A pending task runs its continuations once it completes, and
 * only its first completion counts. A callable that throws faults its task, except that a
 * CancellationException cancels it instead. With continueWithTask, the chained task takes its
 * outcome from the task the continuation returns.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Executor;

import org.junit.Test;

/** The rules of tasks and their continuations that background work is chained with. */
public class TaskChainTest {

    /**
     * Runs each command on the calling thread before execute returns, so a task made with
     * Task.call is already finished when the next assertion reads it.
     */
    private static final Executor NOW = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    @Test
    public void aFailureInTheChainReachesTheNextContinuationAsAnError() {
        final IllegalStateException failure = new IllegalStateException("step 2 failed");
        // The assertions below read results straight after chaining, with nothing waited on, so
        // continuations on an already completed task must have run by then.
        Task<Integer> first = Task.forResult(1);
        Task<Integer> second = first.continueWith(new Continuation<Integer, Integer>() {
            @Override
            public Integer then(Task<Integer> task) {
                return task.getResult() + 1;
            }
        });
        Task<Integer> third = second.continueWith(new Continuation<Integer, Integer>() {
            @Override
            public Integer then(Task<Integer> task) {
                // The thrown exception does not escape continueWith; third ends up faulted and
                // holds this same instance.
                throw failure;
            }
        });
        Task<String> fourth = third.continueWith(new Continuation<Integer, String>() {
            @Override
            public String then(Task<Integer> task) {
                // This continuation still runs after third has faulted; because it returns
                // normally, fourth succeeds with "failed: step 2 failed".
                return task.isFaulted() ? "failed: " + task.getError().getMessage() : "ok";
            }
        });

        assertEquals(Integer.valueOf(2), second.getResult());
        assertTrue(third.isFaulted());
        assertSame(failure, third.getError());
        // A faulted task has no result, so getResult gives null rather than throwing.
        assertNull(third.getResult());
        assertEquals("failed: step 2 failed", fourth.getResult());
        assertFalse(fourth.isFaulted());
    }

    @Test
    public void aContinuationAddedBeforeCompletionRunsOnceTheTaskCompletes() {
        Task<Integer> pending = new Task<>();
        Task<Integer> doubled = pending.continueWith(new Continuation<Integer, Integer>() {
            @Override
            public Integer then(Task<Integer> task) {
                return task.getResult() * 2;
            }
        });
        // Nothing has completed pending yet, so the continuation has not run and doubled still has
        // no result.
        assertNull(doubled.getResult());

        assertTrue(pending.trySetResult(21));
        // Completing pending with 21 runs the waiting continuation, which gives 21 * 2 = 42.
        assertEquals(Integer.valueOf(42), doubled.getResult());
        // The first completion wins.
        assertFalse(pending.trySetResult(5));
        assertEquals(Integer.valueOf(21), pending.getResult());
    }

    @Test
    public void aCallableThatThrowsFaultsItsTaskAndCancellationIsNoFault() {
        Task<String> failed = Task.call(() -> {
            throw new java.io.IOException("offline");
        }, NOW);
        assertTrue(failed.isFaulted());
        assertEquals("offline", failed.getError().getMessage());

        Task<String> cancelled = Task.call(() -> {
            throw new java.util.concurrent.CancellationException();
        }, NOW);
        // A CancellationException marks the task as cancelled, and a cancelled task counts as not
        // faulted.
        assertTrue(cancelled.isCancelled());
        assertFalse(cancelled.isFaulted());
    }

    @Test
    public void aTaskReturnedByAContinuationGivesTheChainItsOutcome() {
        final Exception failure = new Exception("inner");
        // The string task succeeds, but chained takes the failure of the task that then returns,
        // and it holds the very same exception object.
        Task<Object> chained = Task.forResult("x").continueWithTask(
                new Continuation<String, Task<Object>>() {
                    @Override
                    public Task<Object> then(Task<String> task) {
                        return Task.forError(failure);
                    }
                }, NOW, null);
        assertTrue(chained.isFaulted());
        assertSame(failure, chained.getError());
    }
}
