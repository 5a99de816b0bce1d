package app.maintenance;

import com.calvitec.calvitec.activities.NavigationActivity;

import callbacks.IndexedCallback;
import linking.LinkSettings;
import linking.SettingsModule;

/**
 * Sets callbacks and custom settings.
 */
public class NavigationModule extends SettingsModule {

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
  public void configure(LinkSettings.Builder builder) {
    // Each call builds a handler bound to this module, so link taps push onto this module's
    // activity.
    builder.linkHandler = new MultiTaskCallback(this);
    builder.callback = new IndexedCallback(8);
  }
}
