package app.transport.backend;

import runtime.EventInfo;
import runtime.ListProductsFragment;
import transport.Logger2;

/**
 * Allows scheduling events.
 */
public interface Scheduler {

  /**
   * Schedules the given event.
   *
   * @param transportContext the event to schedule.
   * @param callback handed along with the event.
   */
  void schedule(
      ListProductsFragment _frag,
      EventInfo transportContext,
      Logger2 callback);
}
