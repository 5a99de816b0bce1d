package app.transport.backend;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import backends.Backend;
import guard.Guard;
import reporting.Reporter;
import runtime.EventInfo;
import runtime.ListProductsFragment;
import runtime.ProductFragments;
import scheduling.EventStore;
import transport.Logger2;

/** Default implementation of {@link Scheduler}. */
public class DefaultScheduler implements Scheduler {
  /**
   * Named after ProductFragments, so records appear under that class name.
   */
  public static final Logger LOG = Logger.getLogger(ProductFragments.class.getName());

  public final Executor executor;
  public final Backend backend;
  public final EventStore eventStore;
  public final Guard guard;
  public final Reporter reporter;

  public DefaultScheduler(
      Executor executor,
      Backend backend,
      EventStore eventStore,
      Guard guard,
      Reporter reporter) {
    this.executor = executor;
    this.backend = backend;
    this.eventStore = eventStore;
    this.guard = guard;
    this.reporter = reporter;
  }

  /**
   * Runs the scheduling of the given event as a task on the executor.
   *
   * @param transportContext the event to schedule.
   * @param callback handed to the task along with the event.
   */
  @Override
  public void schedule(
      ListProductsFragment _frag,
      EventInfo transportContext,
      Logger2 callback
  ) {
    // Returns at once. The event is handled later on the executor's thread, so it may not be
    // processed when this call returns.
    executor.execute(new ScheduleTask(this, _frag, callback, transportContext));
  }
}
