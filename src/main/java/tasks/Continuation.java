package tasks;

/**
 * A function run once a {@link Task} has completed, given that task.
 */
public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
