/*
 * Wraps each incoming request in a new ApiRequestTask that shares this dispatcher's collaborators:
 * executeNow runs the task on the calling thread, and executeAsync hands it to the executor. Both
 * paths build the task the same way through createRunnable, so the two differ only in which thread
 * does the work.
 */
package app.core;

import java.util.concurrent.Executor;

import bo.app.EventStore;

/**
 * Dispatches action requests either directly or on an executor.
 */
public class ActionDispatcher implements RequestListener {
    public final Executor executor;
    public final ExecutionContext context;
    public final AmountValidator primary;
    public final AmountValidator secondary;
    public final EventStore eventStore;
    public final SessionStorage storage;
    public final ResponseCache responseCache;
    public final ErrorHandler errorHandler;
    /**
     * The constructor does not set this field, so it stays null until assigned; each task captures
     * whatever value it holds at the moment createRunnable is called.
     */
    public SessionState sessionState;

    public ActionDispatcher(ExecutionContext context,
                     SessionStorage storage,
                     AmountValidator primary,
                     AmountValidator secondary,
                     Executor executor,
                     EventStore eventStore,
                     ResponseCache responseCache,
                     ErrorHandler errorHandler)
    {
        this.context = context;
        this.storage = storage;
        this.primary = primary;
        this.secondary = secondary;
        this.executor = executor;
        this.eventStore = eventStore;
        this.responseCache = responseCache;
        this.errorHandler = errorHandler;
    }

    @Override
    public void executeNow(Request2 request) {
        // The request must be an ActionRequest; any other Request2 throws ClassCastException here,
        // before a task is created.
        ActionRequest action = (ActionRequest)request;
        // Run on the calling thread (blocking)
        createRunnable(action).run();
    }

    @Override
    public void executeAsync(Request2 request) {
        ActionRequest action = (ActionRequest)request;
        // Run on the executor
        executor.execute(createRunnable(action));
    }

    public final ApiRequestTask createRunnable(ActionRequest action) {
        // A new task is built on every call, so later changes to sessionState do not reach tasks
        // already created.
        return new ApiRequestTask(action, context, storage, primary, secondary, eventStore, sessionState, responseCache, errorHandler);
    }
}
