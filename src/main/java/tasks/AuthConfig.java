/*
 * Holds the provider list passed to its constructor, exposed through the public providers field.
 */
package tasks;

import android.net.Uri;

import java.util.List;

public class AuthConfig
{
  public AuthConfig(Uri baseUri, List<ProviderEntry> providers, Uri responseUri)
  {
    this.providers = providers;
  }

  public static class ProviderEntry
  {
    public ProviderEntry(String id, String type, Uri uri, String provider)
    {
    }
  }

  public List<ProviderEntry> providers;
}
