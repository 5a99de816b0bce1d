package app.maintenance;

import com.calvitec.calvitec.activities.NavigationActivity;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;

/**
 * Sets callbacks and custom settings.
 */
public class NavigationModule extends AbstractMarkwonPlugin {

  /**
   * Reference to the activity.
   */
  public final NavigationActivity activity;

  /**
   * Creates a new instance of this module.
   */
  public NavigationModule(NavigationActivity owner) {
    this.activity = owner;
  }

  @Override
  public void configureConfiguration(MarkwonConfiguration.Builder builder) {
    // Each call builds a handler bound to this module, so link taps push onto this module's
    // activity.
    builder.linkResolver(new MultiTaskCallback(this));
  }
}
